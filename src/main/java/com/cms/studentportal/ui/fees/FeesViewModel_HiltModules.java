/*
 * Registers FeesViewModel in Hilt's view model map and key set, both keyed lazily by the
 * FeesViewModel class. BindsModule supplies the instance, and KeyModule supplies the key set's
 * constant entry.
 */
package com.cms.studentportal.ui.fees;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeesViewModel_HiltModules {
  private FeesViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed, because the FeesViewModel argument itself becomes the map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FeesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FeesViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FeesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
