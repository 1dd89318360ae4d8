/*
 * Exposes SemestersViewModel_HiltModules.KeyModule.provide as a Dagger Factory of Boolean. get()
 * and the static provide() both forward to that method, and create() returns a single shared
 * instance.
 */
package com.cms.studentportal.ui.semesters;

import dagger.internal.Factory;

public final class SemestersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SemestersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SemestersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built once, when create() first causes this holder class to load.
   */
  private static final class InstanceHolder {
    private static final SemestersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SemestersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
