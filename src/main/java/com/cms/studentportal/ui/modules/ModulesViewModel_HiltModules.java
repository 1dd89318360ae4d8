/*
 * Registers ModulesViewModel with Hilt's view-model lookup. KeyModule records its class in the set
 * of injectable keys, and BindsModule binds the injected instance as a ViewModel under the same
 * key, so a lookup by class finds both entries.
 */
package com.cms.studentportal.ui.modules;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModulesViewModel_HiltModules {
  private ModulesViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModulesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant result; only the presence of ModulesViewModel's key in the set is used.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModulesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ModulesViewModel vm);
  }
}
