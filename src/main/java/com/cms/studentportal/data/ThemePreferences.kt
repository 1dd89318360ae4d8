/*
 * Stores the light/dark choice as a string in a preferences DataStore and exposes it as a flow.
 * setMode writes an explicit value, while toggle flips whatever is stored, reading and writing
 * inside one edit block.
 */
package com.cms.studentportal.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class ThemePreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val modeKey = stringPreferencesKey("theme_mode")

    // Anything other than a stored "light" counts as dark.
    val modeFlow: Flow<ThemeMode> = context.themeDataStore.data
        .map { prefs ->
            if (prefs[modeKey] == "light") ThemeMode.LIGHT else ThemeMode.DARK
        }

    suspend fun setMode(mode: ThemeMode) {
        context.themeDataStore.edit { prefs ->
            prefs[modeKey] = when (mode) {
                ThemeMode.LIGHT -> "light"
                ThemeMode.DARK -> "dark"
            }
        }
    }

    suspend fun toggle() {
        context.themeDataStore.edit { prefs ->
            val current = prefs[modeKey]
            // An unset or unknown value counts as dark here, as in modeFlow, so the first toggle
            // stores "light".
            prefs[modeKey] = if (current == "light") "dark" else "light"
        }
    }
}
