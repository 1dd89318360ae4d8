/*
 * Loads the announcement list into observable state, on construction and again on each refresh(),
 * with a separate message for an empty list.
 */
package com.cms.studentportal.ui.announcements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.Announcement
import com.cms.studentportal.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AnnouncementsViewModel @Inject constructor(
    private val repo: StudentRepository
) : ViewModel() {
    private val _loading = MutableStateFlow(true)
    val loading = _loading.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()
    private val _items = MutableStateFlow<List<Announcement>>(emptyList())
    val items = _items.asStateFlow()
    /**
     * Holds the repository's empty message only while the list is empty, otherwise null.
     */
    private val _empty = MutableStateFlow<String?>(null)
    val empty = _empty.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Cleared in finally on success or failure.
            _loading.value = true
            try {
                // If this throws, items and the empty message keep their previous values and only
                // the error changes.
                val r = repo.announcements()
                _items.value = r.announcements
                _empty.value = if (r.announcements.isEmpty()) r.emptyMessage else null
                _error.value = null
            } catch (e: Exception) { _error.value = e.message } finally { _loading.value = false }
        }
    }
}
