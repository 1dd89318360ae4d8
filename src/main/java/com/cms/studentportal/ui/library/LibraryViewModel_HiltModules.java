/*
 * Registers LibraryViewModel with Hilt's view-model lookup through two Dagger modules keyed by the
 * same class. KeyModule adds that class to the key set of injectable view models, and BindsModule
 * puts the injected LibraryViewModel into the map that hands out view models by class.
 */
package com.cms.studentportal.ui.library;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LibraryViewModel_HiltModules {
  private LibraryViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LibraryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the entry's presence under this class key matters; the boolean itself carries no
      // data.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LibraryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LibraryViewModel vm);
  }
}
