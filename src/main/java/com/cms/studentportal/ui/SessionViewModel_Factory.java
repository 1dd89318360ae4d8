/*
 * Creates SessionViewModel objects for Dagger. get() pulls a TokenStore from its provider and
 * passes it to newInstance, which calls the view model constructor.
 */
package com.cms.studentportal.ui;

import com.cms.studentportal.data.TokenStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionViewModel_Factory implements Factory<SessionViewModel> {
  private final Provider<TokenStore> tokenStoreProvider;

  public SessionViewModel_Factory(Provider<TokenStore> tokenStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public SessionViewModel get() {
    // A new view model is built on each call; no instance is kept here.
    return newInstance(tokenStoreProvider.get());
  }

  public static SessionViewModel_Factory create(Provider<TokenStore> tokenStoreProvider) {
    return new SessionViewModel_Factory(tokenStoreProvider);
  }

  public static SessionViewModel newInstance(TokenStore tokenStore) {
    return new SessionViewModel(tokenStore);
  }
}
