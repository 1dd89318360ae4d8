/*
 * Supplies a Retrofit for the applicant side. get() combines an OkHttpClient and a kotlinx Json
 * from their providers and passes them to AppModule.INSTANCE.provideApplicantRetrofit, which does
 * the actual building.
 */
package com.cms.studentportal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideApplicantRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public AppModule_ProvideApplicantRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    // The factory keeps no instance of its own, so each get() resolves both providers again and
    // calls the module method again.
    return provideApplicantRetrofit(clientProvider.get(), jsonProvider.get());
  }

  public static AppModule_ProvideApplicantRetrofitFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new AppModule_ProvideApplicantRetrofitFactory(clientProvider, jsonProvider);
  }

  public static Retrofit provideApplicantRetrofit(OkHttpClient client, Json json) {
    // A null from the module method makes checkNotNullFromProvides throw instead of injecting
    // null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApplicantRetrofit(client, json));
  }
}
