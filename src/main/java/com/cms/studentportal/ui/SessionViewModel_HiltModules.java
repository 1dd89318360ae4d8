/*
 * Registers SessionViewModel with Hilt's view model maps through two Dagger modules keyed by its
 * class. KeyModule puts the key into the key set, and BindsModule maps the same key to the
 * injected instance as a ViewModel.
 */
package com.cms.studentportal.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SessionViewModel_HiltModules {
  private SessionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value only marks the entry; what counts is the class key being present in the set.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SessionViewModel viewModel);
  }
}
