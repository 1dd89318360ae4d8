/*
 * Creates GatewayViewModel objects for Dagger. get() obtains an ApplicantRepository from the
 * stored provider, and newInstance passes it to the view model's constructor.
 */
package com.cms.studentportal.ui.gateway;

import com.cms.studentportal.data.repository.ApplicantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GatewayViewModel_Factory implements Factory<GatewayViewModel> {
  private final Provider<ApplicantRepository> repoProvider;

  public GatewayViewModel_Factory(Provider<ApplicantRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GatewayViewModel get() {
    // The provider is asked anew on every get(), so each view model gets whatever the provider
    // returns at that time.
    return newInstance(repoProvider.get());
  }

  public static GatewayViewModel_Factory create(Provider<ApplicantRepository> repoProvider) {
    return new GatewayViewModel_Factory(repoProvider);
  }

  public static GatewayViewModel newInstance(ApplicantRepository repo) {
    return new GatewayViewModel(repo);
  }
}
