package com.cms.studentportal.ui.apply

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.SectionARequest
import com.cms.studentportal.data.model.SectionAResponse
import com.cms.studentportal.data.repository.ApplicantRepository
import com.cms.studentportal.util.apiFriendlyError
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SectionAViewModel @Inject constructor(
    private val repo: ApplicantRepository
) : ViewModel() {

    private val _nationalities = MutableStateFlow<List<String>>(emptyList())
    val nationalities: StateFlow<List<String>> = _nationalities.asStateFlow()

    private val _pastoralUrl = MutableStateFlow<String?>(null)
    val pastoralUrl: StateFlow<String?> = _pastoralUrl.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _result = MutableStateFlow<SectionAResponse?>(null)
    val result: StateFlow<SectionAResponse?> = _result.asStateFlow()

    // Welcome dialog visibility, shown until dismissed
    private val _showWelcome = MutableStateFlow(true)
    val showWelcome: StateFlow<Boolean> = _showWelcome.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed gateway call leaves nationalities empty and pastoralUrl null, and shows its
            // error in the form's error line.
            runCatching { repo.gateway() }.onSuccess {
                _nationalities.value = it.nationalities
                _pastoralUrl.value = it.pastoralPdfUrl
            }.onFailure { _error.value = apiFriendlyError(it) }
        }
    }

    fun dismissWelcome() { _showWelcome.value = false }

    /**
     * Local validation messages share the same error flow as server failures.
     */
    fun showValidationError(message: String) { _error.value = message }

    fun submit(req: SectionARequest) {
        viewModelScope.launch {
            _loading.value = true
            // Clears the previous error so a stale message isn't shown while this save runs.
            _error.value = null
            try {
                val res = repo.sectionA(req)
                if (!res.success) {
                    // A rejected save with no server message still shows "Save failed"; result
                    // keeps any earlier response.
                    _error.value = res.message ?: "Save failed"
                } else {
                    _result.value = res
                }
            } catch (e: Exception) {
                // API-friendly error via the shared apiFriendlyError() helper
                _error.value = apiFriendlyError(e)
            } finally {
                // Runs after success, rejection or exception, so loading never stays stuck on.
                _loading.value = false
            }
        }
    }
}
