/*
 * Backs a semester screen: it loads the student's semester registrations and next-semester options
 * from StudentRepository and exposes them, plus loading, error and message state, as StateFlows
 * for the UI to collect. Each action launches a coroutine in viewModelScope, calls the repository,
 * and writes either the result or a friendly error string into the matching flow. Registration
 * re-runs refresh so the list reflects the new semester. Transcript opening first probes the
 * server for a refusal, then downloads the PDF bytes, writes them to the app cache and hands a
 * FileProvider URI to an external viewer.
 */
package com.cms.studentportal.ui.semesters

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.SessionResponse
import com.cms.studentportal.data.repository.StudentRepository
import com.cms.studentportal.util.apiFriendlyError
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Created through an injected constructor with the Application, which openTranscriptPdf needs for
 * the cache directory and for starting the viewer activity.
 */
class SemestersViewModel @Inject constructor(
    app: Application,
    private val repo: StudentRepository,
) : AndroidViewModel(app) {

    /**
     * Starts true because init calls refresh at once, so the first frame shows a loading state
     * rather than an empty list.
     */
    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _regs = MutableStateFlow<List<JsonObject>>(emptyList())
    val regs: StateFlow<List<JsonObject>> = _regs.asStateFlow()
    private val _showTermMeta = MutableStateFlow(true)
    val showTermMeta: StateFlow<Boolean> = _showTermMeta.asStateFlow()
    private val _canRegister = MutableStateFlow(false)
    val canRegister: StateFlow<Boolean> = _canRegister.asStateFlow()
    private val _next = MutableStateFlow<List<JsonObject>>(emptyList())
    val next: StateFlow<List<JsonObject>> = _next.asStateFlow()
    private val _msg = MutableStateFlow<String?>(null)
    val msg: StateFlow<String?> = _msg.asStateFlow()
    /**
     * Null means the modules sheet is closed; a non-null value carries its loading, modules or
     * error state.
     */
    private val _modulesSheet = MutableStateFlow<ModulesSheetState?>(null)
    val modulesSheet: StateFlow<ModulesSheetState?> = _modulesSheet.asStateFlow()
    /**
     * Failures here go to msg, not error, so the semester list stays visible.
     */
    private val _report = MutableStateFlow<JsonObject?>(null)
    val report: StateFlow<JsonObject?> = _report.asStateFlow()
    private val _pdfBusy = MutableStateFlow(false)
    val pdfBusy: StateFlow<Boolean> = _pdfBusy.asStateFlow()

    init { refresh() }

    fun refresh(fromPull: Boolean = false) {
        viewModelScope.launch {
            // A pull-to-refresh with data already on screen shows only the refreshing indicator; a
            // first load, or a pull over an empty list, uses the full loading state.
            if (fromPull && _regs.value.isNotEmpty()) _refreshing.value = true else _loading.value = true
            try {
                val res = repo.semesters()
                _regs.value = res.registrations
                _showTermMeta.value = res.showTermMeta
                _canRegister.value = res.canRegisterNextSemester
                _next.value = res.nextSemesters
                // Error is cleared only on success; on failure the previous registrations stay in
                // place alongside the error.
                _error.value = null
            } catch (e: Exception) {
                _error.value = e.apiFriendlyError()
            } finally {
                // Both flags are reset in finally, so neither spinner can stick after an
                // exception.
                _loading.value = false
                _refreshing.value = false
            }
        }
    }

    fun loadModules(semesterId: Int, correspondence: Boolean) {
        viewModelScope.launch {
            // Opens the sheet immediately in a loading state, before the network call returns.
            _modulesSheet.value = ModulesSheetState(loading = true)
            try {
                val res = repo.semesterModules(semesterId, correspondence)
                // A missing or non-array "modules" value gives an empty list, and elements that
                // are not JSON objects are dropped.
                val mods = ((res["modules"] as? JsonArray)?.mapNotNull { e -> e as? JsonObject }) ?: emptyList()
                _modulesSheet.value = ModulesSheetState(loading = false, modules = mods)
            } catch (e: Exception) {
                _modulesSheet.value = ModulesSheetState(loading = false, error = e.apiFriendlyError())
            }
        }
    }

    fun loadCorrReport(semesterId: Int) {
        viewModelScope.launch {
            try {
                _report.value = repo.correspondenceReport(semesterId)
            } catch (e: Exception) {
                _msg.value = e.apiFriendlyError()
            }
        }
    }

    fun clearModules() { _modulesSheet.value = null }
    fun clearReport() { _report.value = null }
    fun clearMsg() { _msg.value = null }

    /** Returns a refusal message if not allowed, else null. */
    suspend fun checkEligibility(nextId: Int): String? {
        val el = repo.eligibility(nextId)
        // With no catch here, repository exceptions reach the caller. Example: success true,
        // allowed false, message null returns "Not eligible".
        return if (el.success && el.allowed) null else (el.message ?: "Not eligible")
    }

    suspend fun resolveSession(semesterId: Int): SessionResponse = repo.session(semesterId)

    fun register(fields: Map<String, String>, file: File) {
        viewModelScope.launch {
            try {
                val res = repo.registerSemester(fields, file)
                // On success the server message or "Registered" is shown; otherwise error, then
                // message, then "Failed", in that order.
                _msg.value = if (res.success) (res.message ?: "Registered") else (res.error ?: res.message ?: "Failed")
                // Runs after either kind of response so the list reflects the server's current
                // state.
                refresh()
            } catch (e: Exception) {
                _msg.value = e.apiFriendlyError()
            }
        }
    }

    /** Probes for a failure response first, then downloads the PDF to the cache
     *  and opens it in an external PDF viewer. */
    fun openTranscriptPdf(semesterId: Int, correspondence: Boolean) {
        viewModelScope.launch {
            _pdfBusy.value = true
            try {
                // The probe call passes true as the second argument; the download below passes
                // false.
                val msg = probePdf(semesterId, correspondence)
                if (msg != null) {
                    _msg.value = msg
                    return@launch
                }
                val body = if (correspondence) repo.correspondenceTranscriptPdf(semesterId, false)
                           else repo.transcriptPdf(semesterId, false)
                // The body is read on Dispatchers.IO so the network read does not block the main
                // thread.
                val bytes = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { body.bytes() }
                // Takes at most the first 8 bytes, so a short or empty body does not throw; a real
                // PDF begins with "%PDF".
                val head = String(bytes.copyOfRange(0, minOf(8, bytes.size)))
                if (bytes.isEmpty() || !head.startsWith("%PDF")) {
                    val text = runCatching { String(bytes) }.getOrNull() ?: ""
                    _msg.value = when {
                        text.contains("published", true) -> "Semester results are not yet published."
                        text.contains("Unauthorized", true) -> "Unable to open transcript (session expired). Try logging in again."
                        // Example: a 40-character plain-text body is shown trimmed, while a 2 KB
                        // HTML page falls through to the generic message.
                        text.isNotBlank() && text.length < 300 -> text.trim()
                        else -> "Unable to open transcript PDF."
                    }
                    return@launch
                }
                val ctx = getApplication<Application>()
                // The name is fixed per semester, so a later download overwrites the earlier
                // cached file.
                val outFile = java.io.File(ctx.cacheDir, "pdfs").apply { mkdirs() }
                    .let { java.io.File(it, "semester_${semesterId}_transcript.pdf") }
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { outFile.writeBytes(bytes) }
                val uri = androidx.core.content.FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", outFile)
                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/pdf")
                    // NEW_TASK is needed because the activity is started from the application
                    // context; the read grant lets the viewer open the content URI.
                    addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // If no app can handle the chooser, startActivity throws, and that failure is
                // turned into a message instead of crashing.
                runCatching { ctx.startActivity(android.content.Intent.createChooser(intent, "Open transcript PDF").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)) }
                    .onFailure { _msg.value = "No PDF viewer installed on this device." }
            } catch (e: Exception) {
                _msg.value = e.apiFriendlyError()
            } finally {
                // Runs on the early returns too, so the busy flag is always cleared.
                _pdfBusy.value = false
            }
        }
    }

    /** Returns a message to show if the PDF can't be opened, else null (proceed with download). */
    private suspend fun probePdf(semesterId: Int, correspondence: Boolean): String? {
        return try {
            if (correspondence) {
                val json = repo.correspondenceTranscriptPdf(semesterId, true).string()
                when {
                    // Matches substrings in the raw response, so the exact spacing
                    // "\"available\":false" must appear; an unavailable report is reported before
                    // a generic success false.
                    json.contains("\"available\":false") -> "No correspondence report available yet."
                    json.contains("\"success\":false") -> "Unable to check transcript availability."
                    else -> null
                }
            } else {
                val json = repo.transcriptPdf(semesterId, true).string()
                when {
                    json.contains("\"published\":false") -> "Semester results are not yet published."
                    json.contains("Unauthorized", true) -> "Unable to open transcript (session expired). Try logging in again."
                    json.contains("\"success\":false") -> "Unable to check transcript availability."
                    else -> null
                }
            }
        } catch (e: Exception) {
            // Probe failures become a message, which makes openTranscriptPdf stop before
            // downloading.
            e.apiFriendlyError()
        }
    }
}
