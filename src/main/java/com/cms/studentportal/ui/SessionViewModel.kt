/*
 * Works out which area the app opens in at start. init reads the stored token and account type
 * once, and ready becomes true only after both flags are set, so observers should wait for it
 * before choosing a screen. Login screens update the flags later through the mark methods.
 */
package com.cms.studentportal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.AccountType
import com.cms.studentportal.data.TokenStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Session restored from the stored token: none -> gateway, student -> main, applicant -> applicant portal. */
@HiltViewModel
class SessionViewModel @Inject constructor(
    private val tokenStore: TokenStore,
) : ViewModel() {
    private val _ready = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = _ready.asStateFlow()
    private val _loggedIn = MutableStateFlow(false)
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()
    private val _applicantLoggedIn = MutableStateFlow(false)
    val applicantLoggedIn: StateFlow<Boolean> = _applicantLoggedIn.asStateFlow()

    init {
        viewModelScope.launch {
            val hasToken = !tokenStore.tokenFlow.first().isNullOrBlank()
            val applicant = tokenStore.accountTypeFlow.first() == AccountType.APPLICANT
            // At most one flag is true: a token with account type APPLICANT sets only
            // applicantLoggedIn, any other type sets only loggedIn, and a null or blank token
            // leaves both false.
            _loggedIn.value = hasToken && !applicant
            _applicantLoggedIn.value = hasToken && applicant
            _ready.value = true
        }
    }

    fun markLoggedIn(remember: Boolean) { _loggedIn.value = remember }

    fun markApplicantLoggedIn(remember: Boolean) { _applicantLoggedIn.value = remember }
}
