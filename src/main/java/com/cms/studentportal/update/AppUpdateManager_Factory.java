/*
 * Builds AppUpdateManager for Dagger from four providers: Context, StudentApi, TokenStore and
 * OkHttpClient. The factory stores the providers, and each get() resolves them all and passes the
 * values through newInstance to AppUpdateManager's constructor, so the manager receives its
 * network client, API and token store ready-made.
 */
package com.cms.studentportal.update;

import android.content.Context;

import com.cms.studentportal.data.TokenStore;
import com.cms.studentportal.data.api.StudentApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppUpdateManager_Factory implements Factory<AppUpdateManager> {
  private final Provider<Context> contextProvider;

  private final Provider<StudentApi> apiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppUpdateManager_Factory(Provider<Context> contextProvider, Provider<StudentApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public AppUpdateManager get() {
    // Resolves the providers in constructor order: context, api, tokenStore, then okHttpClient.
    // Every call yields a new AppUpdateManager, while whether the four dependencies are shared
    // depends on each provider's scope.
    return newInstance(contextProvider.get(), apiProvider.get(), tokenStoreProvider.get(), okHttpClientProvider.get());
  }

  /**
   * Only wraps the four providers; none is resolved until get() runs.
   */
  public static AppUpdateManager_Factory create(Provider<Context> contextProvider,
      Provider<StudentApi> apiProvider, Provider<TokenStore> tokenStoreProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppUpdateManager_Factory(contextProvider, apiProvider, tokenStoreProvider, okHttpClientProvider);
  }

  /**
   * Static constructor call for callers that already hold all four dependencies; the argument
   * order must match AppUpdateManager's constructor.
   */
  public static AppUpdateManager newInstance(Context context, StudentApi api,
      TokenStore tokenStore, OkHttpClient okHttpClient) {
    return new AppUpdateManager(context, api, tokenStore, okHttpClient);
  }
}
