/*
 * Loads the library's books and resource links and controls an in-app reader for one book. refresh
 * runs at construction and can be called again; openBook fetches one book's file URL. A non-null
 * readerUrl marks the reader as open until closeReader clears it. Failures from both calls go into
 * the shared error flow.
 */
package com.cms.studentportal.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

@HiltViewModel
class LibraryViewModel @Inject constructor(private val repo: StudentRepository) : ViewModel() {
    private val _loading = MutableStateFlow(true); val loading = _loading.asStateFlow()
    private val _error = MutableStateFlow<String?>(null); val error = _error.asStateFlow()
    private val _books = MutableStateFlow<List<JsonObject>>(emptyList()); val books = _books.asStateFlow()
    private val _links = MutableStateFlow<List<JsonObject>>(emptyList()); val links = _links.asStateFlow()
    private val _watermark = MutableStateFlow(""); val watermark = _watermark.asStateFlow()
    private val _readerUrl = MutableStateFlow<String?>(null); val readerUrl = _readerUrl.asStateFlow()
    private val _readerTitle = MutableStateFlow(""); val readerTitle = _readerTitle.asStateFlow()
    init { refresh() }
    fun refresh() { viewModelScope.launch {
        _loading.value = true
        // A success clears any earlier error, and a null watermark becomes an empty string.
        try { val res = repo.library(); _books.value = res.books; _links.value = res.resourceLinks; _watermark.value = res.watermark ?: ""; _error.value = null }
        catch (e: Exception) { _error.value = e.message ?: "Network error" } finally { _loading.value = false }
    } }
    fun openBook(bookId: Int) { viewModelScope.launch {
        // The reader opens only for a successful response with a non-blank URL. The book's
        // watermark replaces the library one only when it is non-blank, and the title falls back
        // to a default.
        try { val res = repo.book(bookId); if (res.success && !res.fileUrl.isNullOrBlank()) { _readerUrl.value = res.fileUrl; _readerTitle.value = res.title ?: "Read Book Online"; if (!res.watermark.isNullOrBlank()) _watermark.value = res.watermark } else _error.value = res.message ?: "Unable to open book" } catch (e: Exception) { _error.value = e.message ?: "Network error" }
    } }
    /**
     * Title and watermark keep their values, and the next openBook overwrites the title.
     */
    fun closeReader() { _readerUrl.value = null }
}
