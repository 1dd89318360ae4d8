/*
 * Creates AboutViewModel objects for Dagger. get() takes a StudentRepository from its provider and
 * passes it to newInstance, which calls the constructor.
 */
package com.cms.studentportal.ui.about;

import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<StudentRepository> repoProvider;

  public AboutViewModel_Factory(Provider<StudentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AboutViewModel get() {
    // Each get() builds a new view model around whatever repository the provider returns.
    return newInstance(repoProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<StudentRepository> repoProvider) {
    return new AboutViewModel_Factory(repoProvider);
  }

  public static AboutViewModel newInstance(StudentRepository repo) {
    return new AboutViewModel(repo);
  }
}
