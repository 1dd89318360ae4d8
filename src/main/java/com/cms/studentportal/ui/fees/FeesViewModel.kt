/*
 * Hilt view model for a fees screen that loads fee data from StudentRepository and exposes
 * loading, refreshing, error, data and message values as read-only StateFlows. A load starts as
 * soon as the view model is created. submit and uploadMissing send a file through the repository,
 * post the outcome to the message flow and then reload the fees, and clearMsg resets that message
 * to null.
 */
package com.cms.studentportal.ui.fees

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.FeesResponse
import com.cms.studentportal.data.repository.StudentRepository
import com.cms.studentportal.util.apiFriendlyError
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FeesViewModel @Inject constructor(private val repo: StudentRepository) : ViewModel() {
    /**
     * Starts true because init begins a load right away, so the first frame shows the full loader.
     */
    private val _loading = MutableStateFlow(true); val loading: StateFlow<Boolean> = _loading.asStateFlow()
    private val _refreshing = MutableStateFlow(false); val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()
    private val _error = MutableStateFlow<String?>(null); val error: StateFlow<String?> = _error.asStateFlow()
    private val _data = MutableStateFlow<FeesResponse?>(null); val data: StateFlow<FeesResponse?> = _data.asStateFlow()
    private val _msg = MutableStateFlow<String?>(null); val msg: StateFlow<String?> = _msg.asStateFlow()

    init { refresh() }

    fun refresh(fromPull: Boolean = false) {
        viewModelScope.launch {
            // A pull with data already shown uses the refreshing indicator instead of the full loader
            if (fromPull && _data.value != null) _refreshing.value = true else _loading.value = true
            // The error is cleared only after a successful fetch, and a failed fetch keeps any
            // earlier data on screen.
            try { _data.value = repo.fees(); _error.value = null }
            catch (e: Exception) { _error.value = e.apiFriendlyError() }
            finally { _loading.value = false; _refreshing.value = false }
        }
    }

    fun submit(fields: Map<String, String>, file: File) {
        viewModelScope.launch {
            // A success reply with submissionId 42 shows "Slip submitted (#42)", and a failed
            // reply shows its error, or its message if error is null. Fees reload after either
            // reply, but not when the call throws.
            try { val r = repo.submitSlip(fields, file); _msg.value = if (r.success) "Slip submitted (#${r.submissionId})" else r.error ?: r.message; refresh() }
            catch (e: Exception) { _msg.value = e.apiFriendlyError() }
        }
    }

    fun uploadMissing(id: Int, file: File) {
        viewModelScope.launch {
            // Follows the same reply and reload handling as submit, for the entry given by id.
            try { val r = repo.uploadMissingSlip(id, file); _msg.value = if (r.success) "Evidence uploaded" else r.error ?: r.message; refresh() }
            catch (e: Exception) { _msg.value = e.apiFriendlyError() }
        }
    }

    /**
     * Resets the message to null so it is not shown again.
     */
    fun clearMsg() { _msg.value = null }
}
