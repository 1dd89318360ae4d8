/*
 * Enrolls GatewayViewModel in Hilt's view model lookup under a lazy class key. BindsModule maps
 * the key to the instance as a ViewModel, and KeyModule marks the key in the key set.
 */
package com.cms.studentportal.ui.gateway;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GatewayViewModel_HiltModules {
  private GatewayViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GatewayViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GatewayViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * This static provider takes no arguments and returns true for the key set entry.
     */
    @Provides
    @IntoMap
    @LazyClassKey(GatewayViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
