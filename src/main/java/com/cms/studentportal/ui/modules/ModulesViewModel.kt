/*
 * Loads the student's modules along with whether the next module may be requested, contact details
 * and request instructions. Each is exposed as a read-only state flow beside loading and error
 * flows. Construction triggers refresh. A successful response replaces all four data flows in one
 * pass and clears the error. A failure sets only the error message, so values from an earlier load
 * remain.
 */
package com.cms.studentportal.ui.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.Contacts
import com.cms.studentportal.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

@HiltViewModel
class ModulesViewModel @Inject constructor(
    private val repo: StudentRepository
) : ViewModel() {

    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _modules = MutableStateFlow<List<JsonObject>>(emptyList())
    val modules: StateFlow<List<JsonObject>> = _modules.asStateFlow()

    /**
     * Defaults to false, so no request is offered until a successful response allows it.
     */
    private val _canRequest = MutableStateFlow(false)
    val canRequest: StateFlow<Boolean> = _canRequest.asStateFlow()

    /**
     * Null until the first successful load supplies contacts.
     */
    private val _contacts = MutableStateFlow<Contacts?>(null)
    val contacts: StateFlow<Contacts?> = _contacts.asStateFlow()

    private val _instructions = MutableStateFlow<List<String>>(emptyList())
    val instructions: StateFlow<List<String>> = _instructions.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val res = repo.modules()
                _modules.value = res.modules
                _canRequest.value = res.canRequestNextModule
                _contacts.value = res.contacts
                _instructions.value = res.requestInstructions
                _error.value = null
            } catch (e: Exception) {
                // An exception's message can be null, so a fixed text is used instead.
                _error.value = e.message ?: "Network error"
            } finally {
                _loading.value = false
            }
        }
    }
}
