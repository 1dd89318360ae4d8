/*
 * Runs the sign-in, MFA, forgot-password and password-reset flows by calling a student repository
 * and an applicant repository, and publishes the results as an AuthUiState flow. Each action
 * launches on viewModelScope and usually replaces the whole state with a fresh AuthUiState that
 * keeps only the college name, so earlier errors, info and flags are dropped. verifyMfa works only
 * after login has stored an MFA challenge, and clearMfa discards that challenge. Login and reset
 * try the two account kinds in turn, while forgot asks both.
 */
package com.cms.studentportal.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cms.studentportal.data.repository.ApplicantRepository
import com.cms.studentportal.data.repository.StudentRepository
import com.cms.studentportal.util.apiFriendlyError
import com.cms.studentportal.util.FieldValidation

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repo: StudentRepository,
    private val applicantRepo: ApplicantRepository
) : ViewModel() {
    /**
     * Only this class writes the mutable state; screens observe the read-only view below.
     */
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // If the gateway lookup throws or returns a blank name, a fixed default name is used
            // instead, so this never stores a blank college name.
            val name = runCatching { applicantRepo.gateway().collegeName }.getOrNull()
                .orEmpty().ifBlank { "Riverbend Academy" }
            _state.value = _state.value.copy(collegeName = name)
        }
    }

    fun login(username: String, password: String) {
        viewModelScope.launch {
            // The name is read before the loading state is set, so every later state keeps it.
            val collegeName = _state.value.collegeName
            _state.value = AuthUiState(loading = true, collegeName = collegeName)
            try {
                // Try the applicant account first; fall back to student login.
                val applicant = runCatching {
                    applicantRepo.login(username.trim(), password)
                }.getOrNull()
                // Only a response marked "applicant" that also has a non-blank token counts as an
                // applicant login; anything else falls through to the student login.
                if (applicant?.accountType == "applicant" && !applicant.token.isNullOrBlank()) {
                    applicantRepo.saveApplicantToken(applicant.token)
                    _state.value = AuthUiState(applicantLoggedIn = true, collegeName = collegeName)
                    return@launch
                }
                val res = repo.login(username.trim(), password)
                // A response is a failure here only if it also has no challenge and no token. For
                // example, success=false with a token still goes on to the token check.
                if (!res.success && res.mfaChallenge == null && res.token == null) {
                    _state.value = AuthUiState(collegeName = collegeName, error = res.message ?: "Login failed")
                    return@launch
                }
                // The challenge is stored for verifyMfa to send back, with loading false and
                // loggedIn false.
                if (res.mfaRequired && res.mfaChallenge != null) {
                    _state.value = AuthUiState(collegeName = collegeName, mfaChallenge = res.mfaChallenge)
                    return@launch
                }
                val token = res.token
                if (token.isNullOrBlank()) {
                    _state.value = AuthUiState(collegeName = collegeName, error = res.message ?: "No token returned")
                    return@launch
                }
                // The token is saved before loggedIn is published, so observers react only after
                // the save call returns.
                repo.saveToken(token)
                _state.value = AuthUiState(collegeName = collegeName, loggedIn = true)
            } catch (e: Exception) {
                val msg = apiFriendlyError(e)
                // Session-expired and raw HTTP messages are both shown as a credentials error; for
                // example, "HTTP 401" becomes "Invalid username or password".
                val userFacing = when {
                    msg.contains("Session expired", ignoreCase = true) -> "Invalid username or password"
                    msg.startsWith("HTTP ", ignoreCase = true) -> "Invalid username or password"
                    else -> msg
                }
                _state.value = AuthUiState(collegeName = collegeName, error = userFacing)
            }
        }
    }

    fun verifyMfa(code: String) {
        // With no stored challenge, whether login never reached MFA or clearMfa ran, the call is
        // ignored.
        val challenge = _state.value.mfaChallenge ?: return
        val collegeName = _state.value.collegeName
        // A validation error keeps the current state, including the challenge, and sets only the
        // error; no network call is made.
        FieldValidation.mfaCode(code)?.let { err ->
            _state.value = _state.value.copy(error = err)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val res = repo.mfa(challenge, code.trim())
                val token = res.token
                if (res.success && !token.isNullOrBlank()) {
                    repo.saveToken(token)
                    _state.value = AuthUiState(collegeName = collegeName, loggedIn = true)
                } else {
                    // On a rejected code the challenge is kept so the user can try again.
                    _state.value = AuthUiState(
                        collegeName = collegeName,
                        mfaChallenge = challenge,
                        error = res.message ?: "Invalid MFA code"
                    )
                }
            } catch (e: Exception) {
                // This uses the raw exception message, while login maps errors through
                // apiFriendlyError.
                _state.value = AuthUiState(collegeName = collegeName, mfaChallenge = challenge, error = e.message ?: "Network error")
            }
        }
    }

    fun forgot(email: String) {
        // An invalid email is rejected locally, with loading reset and info cleared so an old
        // message does not linger.
        FieldValidation.email(email)?.let { err ->
            _state.value = _state.value.copy(error = err, info = null, loading = false)
            return
        }
        viewModelScope.launch {
            val collegeName = _state.value.collegeName
            _state.value = AuthUiState(collegeName = collegeName, loading = true)
            try {
                // Both account kinds are asked independently; a failure on one becomes null and
                // does not stop the other.
                val studentRes = runCatching { repo.forgotPassword(email.trim()) }.getOrNull()
                val applicantRes = runCatching { applicantRepo.forgotPassword(email.trim()) }.getOrNull()
                // The student message is preferred, then the applicant one; the fixed text appears
                // when both calls failed or returned no message.
                val msg = studentRes?.message
                    ?: applicantRes?.message
                    ?: "If an account exists, a reset email was sent. Use the token from that email here."
                _state.value = AuthUiState(collegeName = collegeName, info = msg)
            } catch (e: Exception) {
                _state.value = AuthUiState(collegeName = collegeName, error = apiFriendlyError(e))
            }
        }
    }

    fun reset(token: String, password: String, confirm: String) {
        // The checks are listed as token, password length, then match; any error returned stops
        // the reset before a network call.
        FieldValidation.firstError(
            FieldValidation.required(token, "Reset token"),
            FieldValidation.minPassword(password),
            FieldValidation.passwordsMatch(password, confirm)
        )?.let { err ->
            _state.value = _state.value.copy(error = err, info = null, loading = false)
            return
        }
        viewModelScope.launch {
            val collegeName = _state.value.collegeName
            _state.value = AuthUiState(collegeName = collegeName, loading = true)
            try {
                // The token is tried as a student token first; a thrown error counts as not
                // succeeded.
                val studentRes = runCatching {
                    repo.resetPassword(token.trim(), password, confirm)
                }.getOrNull()
                if (studentRes != null && studentRes.success) {
                    _state.value = AuthUiState(
                        collegeName = collegeName,
                        info = studentRes.message ?: "Password updated. You can sign in with your student ID."
                    )
                    return@launch
                }
                // Reached when the student reset threw or returned success=false; the same token
                // is then tried as an applicant token.
                val applicantRes = runCatching {
                    applicantRepo.resetPassword(token.trim(), password, confirm)
                }.getOrNull()
                if (applicantRes?.success == true) {
                    _state.value = AuthUiState(
                        collegeName = collegeName,
                        info = applicantRes.message ?: "Password updated. You can sign in."
                    )
                    return@launch
                }
                // The order is student message, student error, then applicant message. For
                // example, a student reply with no message and error "expired" shows "expired".
                val msg = studentRes?.message
                    ?: studentRes?.error
                    ?: applicantRes?.message
                    ?: "This reset link is invalid or has expired. Request a new one."
                _state.value = AuthUiState(collegeName = collegeName, error = msg)
            } catch (e: Exception) {
                _state.value = AuthUiState(collegeName = collegeName, error = apiFriendlyError(e))
            }
        }
    }

    fun clearMfa() {
        // Drops the challenge, error and info and keeps only the college name, which takes the
        // screen back to plain login.
        _state.value = AuthUiState(collegeName = _state.value.collegeName)
    }
}
