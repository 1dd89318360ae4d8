/*
 * Loads college details for the about screen into observable state, preferring repo.about(), then
 * bootstrap data, then a built-in default.
 */
package com.cms.studentportal.ui.about

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.CollegeInfo
import com.cms.studentportal.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AboutViewModel @Inject constructor(
    private val repo: StudentRepository
) : ViewModel() {
    private val _loading = MutableStateFlow(true)
    val loading = _loading.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()
    private val _college = MutableStateFlow(CollegeInfo(name = "Example Academy"))
    val college = _college.asStateFlow()

    /**
     * Loading starts as true because construction begins the first load.
     */
    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Cleared in finally whether the load succeeds or throws.
            _loading.value = true
            try {
                // If this throws, the previous college value is kept and the message becomes the
                // error.
                val fromAbout = repo.about().college
                // A null college or a blank name counts as no data.
                if (fromAbout != null && fromAbout.name.isNotBlank()) {
                    _college.value = fromAbout
                    _error.value = null
                } else {
                    // A failing bootstrap call yields null instead of throwing, so the default
                    // below is used and no error is shown.
                    val boot = runCatching { repo.bootstrap() }.getOrNull()
                    _college.value = boot?.college ?: CollegeInfo(name = "Example Academy")
                    // Fall back silently.
                    _error.value = null
                }
            } catch (e: Exception) { _error.value = e.message }
            finally { _loading.value = false }
        }
    }
}
