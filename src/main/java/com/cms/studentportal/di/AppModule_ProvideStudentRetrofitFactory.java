/*
 * Supplies a Retrofit for the student side from three providers: an OkHttpClient, a kotlinx Json
 * and a TokenStore. get() resolves all three and forwards them to
 * AppModule.INSTANCE.provideStudentRetrofit. Unlike the applicant Retrofit factory, this module
 * method also receives the token store.
 */
package com.cms.studentportal.di;

import com.cms.studentportal.data.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideStudentRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public AppModule_ProvideStudentRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider, Provider<TokenStore> tokenStoreProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are fetched in the order of the module method's parameters. Nothing is cached
    // here, so each call goes through the module again.
    return provideStudentRetrofit(clientProvider.get(), jsonProvider.get(), tokenStoreProvider.get());
  }

  public static AppModule_ProvideStudentRetrofitFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider, Provider<TokenStore> tokenStoreProvider) {
    return new AppModule_ProvideStudentRetrofitFactory(clientProvider, jsonProvider, tokenStoreProvider);
  }

  public static Retrofit provideStudentRetrofit(OkHttpClient client, Json json,
      TokenStore tokenStore) {
    // A null result throws here rather than reaching injected code.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStudentRetrofit(client, json, tokenStore));
  }
}
