/*
 * Dagger member injection for MainActivity: it fills the activity's update-manager and
 * theme-preference fields. The two providers are kept at construction, and injectMembers takes one
 * value from each and writes it through the static setters. The setters can also be called alone
 * to set one field.
 */
package com.cms.studentportal;

import com.cms.studentportal.data.ThemePreferences;
import com.cms.studentportal.update.AppUpdateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  private final Provider<ThemePreferences> themePreferencesProvider;

  public MainActivity_MembersInjector(Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<ThemePreferences> themePreferencesProvider) {
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.themePreferencesProvider = themePreferencesProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<ThemePreferences> themePreferencesProvider) {
    return new MainActivity_MembersInjector(appUpdateManagerProvider, themePreferencesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks both providers again, in this order. Whether the activity gets a shared or a
    // fresh instance depends on how each provider is scoped, not on this class.
    injectAppUpdateManager(instance, appUpdateManagerProvider.get());
    injectThemePreferences(instance, themePreferencesProvider.get());
  }

  public static void injectAppUpdateManager(MainActivity instance,
      AppUpdateManager appUpdateManager) {
    // Assigns the field directly, so MainActivity must declare it non-private. No null check is
    // made here.
    instance.appUpdateManager = appUpdateManager;
  }

  public static void injectThemePreferences(MainActivity instance,
      ThemePreferences themePreferences) {
    instance.themePreferences = themePreferences;
  }
}
