/*
 * Drives the applicant portal screen through four state flows: loading, error, the last bootstrap
 * snapshot and the latest action message. Each step wrapper hands a repository call to run, which
 * records the server message and, on success, calls refresh so boot is replaced with fresh data.
 * All work runs in viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.cms.studentportal.ui.applicant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.ApplicantPortalBootstrap
import com.cms.studentportal.data.model.SimpleMsg
import com.cms.studentportal.data.repository.ApplicantRepository
import com.cms.studentportal.util.apiFriendlyError
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the applicant bootstrap on creation; each action posts to the server and
 * re-bootstraps on success. [msg] surfaces the server messages of those actions.
 */
@HiltViewModel
class ApplicantPortalViewModel @Inject constructor(
    private val repo: ApplicantRepository
) : ViewModel() {

    /**
     * Starts true because init launches refresh at once, so the first frame shows progress.
     */
    private val _loading = MutableStateFlow(true)
    val loading = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    /**
     * Stays null until the first successful bootstrap, and a later failure only sets error,
     * leaving the previous snapshot in place.
     */
    private val _boot = MutableStateFlow<ApplicantPortalBootstrap?>(null)
    val boot = _boot.asStateFlow()

    private val _msg = MutableStateFlow<String?>(null)
    val msg = _msg.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val res = repo.bootstrap()
                // A response with success false and no message yields "Failed to load".
                if (!res.success) _error.value = res.message ?: "Failed to load"
                else { _boot.value = res; _error.value = null }
            } catch (e: Exception) {
                // The finally block still clears loading when this path is taken.
                _error.value = apiFriendlyError(e)
            } finally { _loading.value = false }
        }
    }

    /** Runs an action and re-bootstraps when it succeeds. */
    fun run(action: suspend () -> SimpleMsg) {
        viewModelScope.launch {
            try {
                val res = action()
                _msg.value = res.message
                // A failed response with a null message ends as "Failed", while a success keeps
                // whatever message came back, even null. Refresh launches its own coroutine, so
                // msg updates before boot does.
                if (res.success) refresh() else _msg.value = res.message ?: "Failed"
            } catch (e: Exception) {
                // Action exceptions go to msg, not error, so the loaded snapshot and its error
                // state stay untouched.
                _msg.value = apiFriendlyError(e)
            }
        }
    }

    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            // onDone runs only after repo.logout returns.
            repo.logout(); onDone()
        }
    }

    // ─── Step wrappers ─────────────
    fun upload(docType: String, file: File, partName: String = "file") = run { repo.upload(docType, file, partName) }
    fun updatePersonal(fields: Map<String, String>) = run { repo.updatePersonal(fields) }
    fun sectionB(fields: Map<String, String>) = run { repo.sectionB(fields) }
    fun sectionC(fields: Map<String, String>) = run { repo.sectionC(fields) }
    fun attestation() = run { repo.attestation() }
    fun finalSubmit() = run { repo.finalSubmit() }
    fun changePassword(current: String, new: String) = run { repo.changePassword(current, new) }
    fun offerDecision(decision: String, selected: String? = null) = run { repo.offerDecision(decision, selected) }
    fun deleteDocument(docType: String) = run { repo.deleteDocument(docType) }
    fun acceptedPayment(fields: Map<String, String>, file: File) = run { repo.acceptedPayment(fields, file) }
    fun recommendedPayment(fields: Map<String, String>, file: File) = run { repo.recommendedPayment(fields, file) }
}
