/*
 * Registers SemestersViewModel with Hilt's view-model lookup. KeyModule lists its class among the
 * injectable view-model keys, and BindsModule binds the injected instance as a ViewModel under
 * that same class key.
 */
package com.cms.studentportal.ui.semesters;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SemestersViewModel_HiltModules {
  private SemestersViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SemestersViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the lookup reads only whether SemestersViewModel's key is present.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SemestersViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SemestersViewModel vm);
  }
}
