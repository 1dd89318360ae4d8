/*
 * Supplies the OkHttpClient binding by handing a TokenStore from its provider to
 * AppModule.INSTANCE.provideOkHttp. The factory holds only that provider and configures nothing
 * itself.
 */
package com.cms.studentportal.di;

import com.cms.studentportal.data.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<TokenStore> tokenStoreProvider;

  public AppModule_ProvideOkHttpFactory(Provider<TokenStore> tokenStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttp(tokenStoreProvider.get());
  }

  public static AppModule_ProvideOkHttpFactory create(Provider<TokenStore> tokenStoreProvider) {
    return new AppModule_ProvideOkHttpFactory(tokenStoreProvider);
  }

  public static OkHttpClient provideOkHttp(TokenStore tokenStore) {
    // A null client from the module method is rejected with an exception at injection time.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttp(tokenStore));
  }
}
