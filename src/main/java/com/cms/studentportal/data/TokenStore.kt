/*
 * Stores a bearer token, its account type and an API base URL as string preferences in the app's
 * DataStore, and exposes each value as a Flow that emits null while its key is absent.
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
class TokenStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val tokenKey = stringPreferencesKey("bearer_token")
    private val baseUrlKey = stringPreferencesKey("api_base_url")
    private val accountTypeKey = stringPreferencesKey("account_type")

    /**
     * Each flow re-emits on any change to the store, not only to its own key.
     */
    val tokenFlow: Flow<String?> = context.dataStore.data.map { it[tokenKey] }
    val baseUrlFlow: Flow<String?> = context.dataStore.data.map { it[baseUrlKey] }
    val accountTypeFlow: Flow<String?> = context.dataStore.data.map { it[accountTypeKey] }

    suspend fun saveToken(token: String, accountType: String = "student") {
        // Token and account type are written in one edit, so they are stored together.
        context.dataStore.edit {
            it[tokenKey] = token
            it[accountTypeKey] = accountType
        }
    }

    suspend fun clearToken() {
        // Removes both keys together and keeps the base URL.
        context.dataStore.edit {
            it.remove(tokenKey)
            it.remove(accountTypeKey)
        }
    }

    suspend fun saveBaseUrl(url: String) {
        context.dataStore.edit { it[baseUrlKey] = url }
    }
}
