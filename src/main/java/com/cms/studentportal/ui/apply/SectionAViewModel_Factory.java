/*
 * Creates SectionAViewModel objects for Dagger. get() takes an ApplicantRepository from the
 * provider given to the constructor or to create, then newInstance calls the view model's
 * constructor with it.
 */
package com.cms.studentportal.ui.apply;

import com.cms.studentportal.data.repository.ApplicantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SectionAViewModel_Factory implements Factory<SectionAViewModel> {
  private final Provider<ApplicantRepository> repoProvider;

  public SectionAViewModel_Factory(Provider<ApplicantRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SectionAViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static SectionAViewModel_Factory create(Provider<ApplicantRepository> repoProvider) {
    return new SectionAViewModel_Factory(repoProvider);
  }

  /**
   * Can be called without a provider when a repository is already at hand.
   */
  public static SectionAViewModel newInstance(ApplicantRepository repo) {
    return new SectionAViewModel(repo);
  }
}
