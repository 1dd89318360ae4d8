/*
 * Loads the student's marks grouped by semester and exposes them, with a loading flag and an error
 * message, as read-only state flows. Construction starts the first load. On success, refresh
 * replaces the semesters and clears the error. On failure it sets only the error, so earlier
 * semesters stay shown.
 */
package com.cms.studentportal.ui.marks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

@HiltViewModel
class MarksViewModel @Inject constructor(
    private val repo: StudentRepository
) : ViewModel() {

    /**
     * Starts true because init launches a load at once.
     */
    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _semesters = MutableStateFlow<List<JsonObject>>(emptyList())
    val semesters: StateFlow<List<JsonObject>> = _semesters.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val res = repo.marks()
                _semesters.value = res.marksBySemester
                _error.value = null
            } catch (e: Exception) {
                _error.value = e.message ?: "Network error"
            } finally {
                // Runs on success and failure alike, so the loading flag is always cleared.
                _loading.value = false
            }
        }
    }
}
