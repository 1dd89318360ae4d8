/*
 * Builds StudentRepository instances for Dagger from a StudentApi provider and a TokenStore
 * provider. get() resolves both and delegates to newInstance, which calls the constructor, so code
 * that already holds both values can call newInstance directly.
 */
package com.cms.studentportal.data.repository;

import com.cms.studentportal.data.TokenStore;
import com.cms.studentportal.data.api.StudentApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudentRepository_Factory implements Factory<StudentRepository> {
  private final Provider<StudentApi> apiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public StudentRepository_Factory(Provider<StudentApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.apiProvider = apiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public StudentRepository get() {
    // Each call constructs a new repository; only the providers decide whether the api and token
    // store are shared between repositories.
    return newInstance(apiProvider.get(), tokenStoreProvider.get());
  }

  public static StudentRepository_Factory create(Provider<StudentApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new StudentRepository_Factory(apiProvider, tokenStoreProvider);
  }

  public static StudentRepository newInstance(StudentApi api, TokenStore tokenStore) {
    return new StudentRepository(api, tokenStore);
  }
}
