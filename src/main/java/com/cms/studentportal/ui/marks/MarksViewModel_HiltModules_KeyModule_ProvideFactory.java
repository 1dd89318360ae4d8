/*
 * Wraps MarksViewModel_HiltModules.KeyModule.provide as a Dagger Factory of Boolean. get() and the
 * static provide() both return that method's value, and create() returns one shared instance.
 */
package com.cms.studentportal.ui.marks;

import dagger.internal.Factory;

public final class MarksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MarksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MarksViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the JVM builds INSTANCE once, when create() first loads this class.
   */
  private static final class InstanceHolder {
    private static final MarksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MarksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
