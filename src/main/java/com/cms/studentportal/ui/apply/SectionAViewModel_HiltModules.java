/*
 * Adds SectionAViewModel to Hilt's view model bindings under a lazy class key. BindsModule
 * supplies the instance as a ViewModel map entry, and KeyModule records the same key in the key
 * set.
 */
package com.cms.studentportal.ui.apply;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SectionAViewModel_HiltModules {
  private SectionAViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SectionAViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SectionAViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SectionAViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key set entry carries this constant true under the SectionAViewModel key.
      return true;
    }
  }
}
