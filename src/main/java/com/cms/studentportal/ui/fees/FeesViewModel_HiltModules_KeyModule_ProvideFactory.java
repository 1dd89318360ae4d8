/*
 * Turns KeyModule's provide result into a Dagger Factory of Boolean. With no fields, create
 * returns a single shared instance.
 */
package com.cms.studentportal.ui.fees;

import dagger.internal.Factory;

public final class FeesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FeesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FeesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built once, when create first touches this class.
   */
  private static final class InstanceHolder {
    private static final FeesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FeesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
