/*
 * Two display modes, stored as lowercase strings by ThemePreferences.
 */
package com.cms.studentportal.data

enum class ThemeMode { LIGHT, DARK }
