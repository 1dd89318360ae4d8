/*
 * Presents KeyModule's constant provide result as a Dagger Factory of Boolean. Because it holds no
 * state, create always returns the one shared instance.
 */
package com.cms.studentportal.ui.gateway;

import dagger.internal.Factory;

public final class GatewayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GatewayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GatewayViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized once by the JVM on first use.
   */
  private static final class InstanceHolder {
    private static final GatewayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GatewayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
