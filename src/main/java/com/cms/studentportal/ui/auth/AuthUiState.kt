/*
 * Immutable snapshot of authentication screen state; the defaults describe an idle, logged-out
 * screen with no messages.
 */
package com.cms.studentportal.ui.auth

data class AuthUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val mfaChallenge: String? = null,
    val loggedIn: Boolean = false,
    val applicantLoggedIn: Boolean = false,
    val info: String? = null,
    val collegeName: String = "Riverbend Bible Institute",
)
