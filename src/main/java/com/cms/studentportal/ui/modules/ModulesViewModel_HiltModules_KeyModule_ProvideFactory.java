/*
 * Adapts ModulesViewModel_HiltModules.KeyModule.provide into a Dagger Factory of Boolean. Both
 * get() and the static provide() forward to it, and create() reuses a single instance.
 */
package com.cms.studentportal.ui.modules;

import dagger.internal.Factory;

public final class ModulesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModulesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModulesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created once, the first time create() touches this class.
   */
  private static final class InstanceHolder {
    private static final ModulesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModulesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
