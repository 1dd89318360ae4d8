/*
 * Builds ApplicantRepository instances for Dagger. get() asks both providers for their current
 * values and hands them to newInstance, which calls the repository constructor. create() is the
 * static way to wrap a pair of providers.
 */
package com.cms.studentportal.data.repository;

import com.cms.studentportal.data.TokenStore;
import com.cms.studentportal.data.api.ApplicantApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicantRepository_Factory implements Factory<ApplicantRepository> {
  private final Provider<ApplicantApi> apiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public ApplicantRepository_Factory(Provider<ApplicantApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.apiProvider = apiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public ApplicantRepository get() {
    // Providers are read on each call, not in the constructor, so every get() returns a new
    // repository whose dependencies follow the providers' own scoping.
    return newInstance(apiProvider.get(), tokenStoreProvider.get());
  }

  public static ApplicantRepository_Factory create(Provider<ApplicantApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new ApplicantRepository_Factory(apiProvider, tokenStoreProvider);
  }

  public static ApplicantRepository newInstance(ApplicantApi api, TokenStore tokenStore) {
    return new ApplicantRepository(api, tokenStore);
  }
}
