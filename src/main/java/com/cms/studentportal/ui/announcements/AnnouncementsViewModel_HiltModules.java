/*
 * Registers AnnouncementsViewModel with Hilt's view model maps through two Dagger modules keyed by
 * its class. KeyModule places the key in the key set, and BindsModule maps that same key to the
 * injected instance as a ViewModel.
 */
package com.cms.studentportal.ui.announcements;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnnouncementsViewModel_HiltModules {
  private AnnouncementsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AnnouncementsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The entry works as a marker: its presence under the class key matters, not the value.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AnnouncementsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AnnouncementsViewModel viewModel);
  }
}
