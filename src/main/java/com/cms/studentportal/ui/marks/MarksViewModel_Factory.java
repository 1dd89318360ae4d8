/*
 * Builds MarksViewModel for Dagger from a StudentRepository provider. On each get(), the factory
 * asks the provider for a repository and hands it to newInstance, which calls the view model's
 * constructor.
 */
package com.cms.studentportal.ui.marks;

import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarksViewModel_Factory implements Factory<MarksViewModel> {
  private final Provider<StudentRepository> repoProvider;

  public MarksViewModel_Factory(Provider<StudentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MarksViewModel get() {
    // A new view model comes from every call; whether the repository is shared depends on how its
    // provider is scoped.
    return newInstance(repoProvider.get());
  }

  public static MarksViewModel_Factory create(Provider<StudentRepository> repoProvider) {
    return new MarksViewModel_Factory(repoProvider);
  }

  public static MarksViewModel newInstance(StudentRepository repo) {
    return new MarksViewModel(repo);
  }
}
