/*
 * Wraps KeyModule's provide result as a Dagger Factory of Boolean. It holds no state, so create
 * hands out one shared instance.
 */
package com.cms.studentportal.ui.applicant;

import dagger.internal.Factory;

public final class ApplicantPortalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ApplicantPortalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ApplicantPortalViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, on the first create call.
   */
  private static final class InstanceHolder {
    private static final ApplicantPortalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ApplicantPortalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
