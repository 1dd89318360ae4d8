/*
 * Loads bootstrap and metrics responses from the repository into one StateFlow, starting as soon
 * as the view model is built. refresh either resets to a blank loading state or, for a pull
 * refresh, keeps the earlier content. A failed bootstrap sets an error, while a failed metrics
 * call only leaves metrics null. Marking notifications read and dismissing what's-new always
 * reload afterwards, even if the repository call failed.
 */
package com.cms.studentportal.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val repo: StudentRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(MainUiState())
    val state: StateFlow<MainUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh(fromPull: Boolean = false) {
        viewModelScope.launch {
            val prev = _state.value
            // A pull-to-refresh keeps the already loaded content visible
            if (fromPull && prev.bootstrap != null) {
                _state.value = prev.copy(refreshing = true, error = null)
            } else {
                // A plain refresh, or a pull before any bootstrap has loaded, resets to a blank
                // loading state, dropping earlier data and any error.
                _state.value = MainUiState(loading = true)
            }
            try {
                val b = repo.bootstrap()
                if (!b.success) {
                    // An unsuccessful response keeps earlier content only in the pull case; a null
                    // message falls back to fixed text.
                    _state.value = if (fromPull && prev.bootstrap != null) {
                        prev.copy(
                            refreshing = false,
                            error = b.message ?: "Failed to load portal",
                        )
                    } else {
                        MainUiState(loading = false, error = b.message ?: "Failed to load portal")
                    }
                    return@launch
                }
                // A metrics failure is swallowed, so the screen still shows bootstrap data with
                // metrics null.
                val m = runCatching { repo.metrics() }.getOrNull()
                _state.value = MainUiState(
                    loading = false,
                    refreshing = false,
                    bootstrap = b,
                    metrics = m,
                )
            } catch (e: Exception) {
                // Thrown errors take the same split: a pull with content loaded that fails with
                // "timeout" keeps prev's data, clears refreshing and shows "timeout".
                _state.value = if (fromPull && prev.bootstrap != null) {
                    prev.copy(
                        refreshing = false,
                        error = e.message ?: "Network error",
                    )
                } else {
                    MainUiState(loading = false, error = e.message ?: "Network error")
                }
            }
        }
    }

    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            // onDone runs only after logout returns; an exception from logout skips it.
            repo.logout()
            onDone()
        }
    }

    fun markNotificationsRead(ids: List<Int>) {
        viewModelScope.launch {
            runCatching { repo.markRead(ids) }
            // Called without fromPull, so the screen drops to the blank loading state during the
            // reload.
            refresh()
        }
    }

    fun dismissWhatsNew() {
        viewModelScope.launch {
            runCatching { repo.dismissWhatsNew() }
            refresh()
        }
    }
}
