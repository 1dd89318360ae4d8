/*
 * Exposes KeyModule's constant provide result through Dagger's Factory of Boolean. It reuses one
 * instance from create because the class holds no fields.
 */
package com.cms.studentportal.ui.apply;

import dagger.internal.Factory;

public final class SectionAViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SectionAViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SectionAViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created lazily by JVM class initialization on the first create call.
   */
  private static final class InstanceHolder {
    private static final SectionAViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SectionAViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
