/*
 * Loads a student's profile and enrollments, saves profile edits with optional photo files, and
 * drives an OTP-then-password change. Each operation launches a coroutine in viewModelScope and
 * publishes results through read-only StateFlows backed by private mutable ones. Loading and
 * saving have separate busy flags. All save, photo, OTP and password outcomes share one message
 * flow, which the UI resets with clearMsg.
 */
package com.cms.studentportal.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.repository.StudentRepository
import com.cms.studentportal.util.apiFriendlyError
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Profile + change password. Loads the profile and enrollments, saves profile
 * edits (with optional passport / national ID files) and handles the OTP-based
 * password change.
 */
class ProfileViewModel @Inject constructor(
    private val repo: StudentRepository,
) : ViewModel() {

    /**
     * Starts true because init calls refresh at once, so the first state seen is already loading.
     */
    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _profile = MutableStateFlow<JsonObject?>(null)
    val profile: StateFlow<JsonObject?> = _profile.asStateFlow()

    private val _enrollments = MutableStateFlow<List<JsonObject>>(emptyList())
    val enrollments: StateFlow<List<JsonObject>> = _enrollments.asStateFlow()

    /**
     * Holds only the newest result text; each later action overwrites it until clearMsg sets it
     * back to null.
     */
    private val _msg = MutableStateFlow<String?>(null)
    val msg: StateFlow<String?> = _msg.asStateFlow()

    private val _saving = MutableStateFlow(false)
    val saving: StateFlow<Boolean> = _saving.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val r = repo.profile()
                _profile.value = r.profile
                _enrollments.value = r.enrollments
                // A successful reload clears an earlier load error; on failure the previous
                // profile and enrollments stay in place.
                _error.value = null
            } catch (e: Exception) { _error.value = apiFriendlyError(e) }
            finally { _loading.value = false }
        }
    }

    /** Saves the given form fields; the photo files are optional. */
    fun save(fields: Map<String, String>, passport: File? = null, nationalId: File? = null) {
        viewModelScope.launch {
            _saving.value = true
            try {
                val r = repo.updateProfile(fields, passport, nationalId)
                // For example, success with a passport file yields "Profile and photo saved",
                // while a failure with a null message falls back to "Save failed".
                _msg.value = if (r.success) (if (passport != null) "Profile and photo saved" else "Profile saved")
                             else (r.message ?: "Save failed")
                // Runs after accepted and rejected saves alike; it launches its own coroutine and
                // returns at once, so saving turns false before the reload ends.
                refresh()
            } catch (e: Exception) { _msg.value = apiFriendlyError(e) }
            finally { _saving.value = false }
        }
    }

    /** Photo-only update — sends no other fields. */
    fun updatePassportPhoto(file: File) {
        viewModelScope.launch {
            _saving.value = true
            try {
                // The empty field map means only the passport file is sent.
                val r = repo.updateProfile(emptyMap(), passport = file, nationalId = null)
                _msg.value = if (r.success) "Profile photo updated"
                             else (r.message ?: "Photo update failed")
                refresh()
            } catch (e: Exception) { _msg.value = apiFriendlyError(e) }
            finally { _saving.value = false }
        }
    }

    /**
     * Neither this nor changePassword sets the saving flag, so the UI shows no busy state for
     * them.
     */
    fun sendOtp() {
        viewModelScope.launch {
            try {
                val r = repo.sendOtp()
                _msg.value = if (r.success) "OTP sent to your email" else (r.message ?: "Failed to send OTP")
            } catch (e: Exception) { _msg.value = apiFriendlyError(e) }
        }
    }

    fun changePassword(current: String, new: String, confirm: String, otp: String) {
        viewModelScope.launch {
            try {
                val r = repo.changePassword(current, new, confirm, otp)
                _msg.value = if (r.success) "Password updated" else (r.message ?: "Failed")
            } catch (e: Exception) { _msg.value = apiFriendlyError(e) }
        }
    }

    fun clearMsg() { _msg.value = null }
}
