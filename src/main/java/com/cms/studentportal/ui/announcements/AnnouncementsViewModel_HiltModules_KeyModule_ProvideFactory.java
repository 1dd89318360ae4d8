/*
 * Exposes the AnnouncementsViewModel key-set entry as a Factory of Boolean, with get() and
 * provide() both delegating to KeyModule.provide().
 */
package com.cms.studentportal.ui.announcements;

import dagger.internal.Factory;

public final class AnnouncementsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // provide() returns a primitive, which is boxed to Boolean here.
    return provide();
  }

  public static AnnouncementsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AnnouncementsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The shared instance is built on the first create() call, and class initialization ensures this
   * happens once.
   */
  private static final class InstanceHolder {
    private static final AnnouncementsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnnouncementsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
