/*
 * Creates FeesViewModel objects for Dagger. get() fetches a StudentRepository from the provider
 * held since construction and passes it through newInstance to the view model's constructor.
 */
package com.cms.studentportal.ui.fees;

import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeesViewModel_Factory implements Factory<FeesViewModel> {
  private final Provider<StudentRepository> repoProvider;

  public FeesViewModel_Factory(Provider<StudentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public FeesViewModel get() {
    return newInstance(repoProvider.get());
  }

  /**
   * Static entry point that stores the provider without calling it.
   */
  public static FeesViewModel_Factory create(Provider<StudentRepository> repoProvider) {
    return new FeesViewModel_Factory(repoProvider);
  }

  public static FeesViewModel newInstance(StudentRepository repo) {
    return new FeesViewModel(repo);
  }
}
