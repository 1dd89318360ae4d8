/*
 * Registers ApplicantPortalViewModel with Hilt's view model lookup, keyed lazily by its class.
 * BindsModule puts the instance into the view model map, and KeyModule adds the same class key to
 * the key set.
 */
package com.cms.studentportal.ui.applicant;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ApplicantPortalViewModel_HiltModules {
  private ApplicantPortalViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * This abstract binding has no body because the injected view model is exposed directly as a
     * plain ViewModel map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ApplicantPortalViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ApplicantPortalViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ApplicantPortalViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
