package com.cms.studentportal.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Session store (token, account type, base URL) used by TokenStore. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "session")

/** Theme choice used by ThemePreferences. */
val Context.themeDataStore: DataStore<Preferences> by preferencesDataStore(name = "theme")
