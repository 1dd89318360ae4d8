/*
 * Hooks MarksViewModel into Hilt's view-model lookup with two modules sharing one class key.
 * KeyModule lists the class in the set of injectable view models, and BindsModule maps that key to
 * the injected MarksViewModel typed as ViewModel.
 */
package com.cms.studentportal.ui.marks;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MarksViewModel_HiltModules {
  private MarksViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MarksViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is constant; membership of the key in the key set is what the lookup reads.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MarksViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MarksViewModel vm);
  }
}
