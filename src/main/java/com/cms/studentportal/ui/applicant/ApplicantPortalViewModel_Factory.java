/*
 * Creates ApplicantPortalViewModel objects through Dagger's Factory interface. get() asks the
 * stored provider for an ApplicantRepository and hands it to newInstance, which calls the view
 * model's constructor.
 */
package com.cms.studentportal.ui.applicant;

import com.cms.studentportal.data.repository.ApplicantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicantPortalViewModel_Factory implements Factory<ApplicantPortalViewModel> {
  private final Provider<ApplicantRepository> repoProvider;

  public ApplicantPortalViewModel_Factory(Provider<ApplicantRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ApplicantPortalViewModel get() {
    // A repository is requested on every get() call, so each new view model receives whatever
    // instance the provider returns at that moment.
    return newInstance(repoProvider.get());
  }

  public static ApplicantPortalViewModel_Factory create(
      Provider<ApplicantRepository> repoProvider) {
    return new ApplicantPortalViewModel_Factory(repoProvider);
  }

  public static ApplicantPortalViewModel newInstance(ApplicantRepository repo) {
    return new ApplicantPortalViewModel(repo);
  }
}
