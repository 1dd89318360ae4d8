/*
 * Supplies the ApplicantApi binding by taking a Retrofit from its provider and calling
 * AppModule.INSTANCE.provideApplicantApi with it; the factory keeps only that provider.
 */
package com.cms.studentportal.di;

import com.cms.studentportal.data.api.ApplicantApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideApplicantApiFactory implements Factory<ApplicantApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideApplicantApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApplicantApi get() {
    return provideApplicantApi(retrofitProvider.get());
  }

  public static AppModule_ProvideApplicantApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideApplicantApiFactory(retrofitProvider);
  }

  public static ApplicantApi provideApplicantApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so a missing api fails at
    // injection time rather than at its first use.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApplicantApi(retrofit));
  }
}
