/*
 * Gives the rest of the app one injectable singleton for student portal operations, built on a
 * StudentApi and a TokenStore. Most methods pass their arguments to the API, first wrapping plain
 * values into request objects. The methods that do more build multipart bodies for uploads, turn
 * boolean flags into the integer values the API takes, or touch the stored token. The token is
 * kept in the TokenStore: login and mfa only return the server's response, saveToken stores a
 * token, and logout clears it.
 */
package com.cms.studentportal.data.repository

import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.data.api.StudentApi
import com.cms.studentportal.data.model.AboutResponse
import com.cms.studentportal.data.model.AnnouncementsResponse
import com.cms.studentportal.data.model.BookResponse
import com.cms.studentportal.data.model.BootstrapResponse
import com.cms.studentportal.data.model.DismissRequest
import com.cms.studentportal.data.model.EligibilityResponse
import com.cms.studentportal.data.model.FeesResponse
import com.cms.studentportal.data.model.ForgotPasswordRequest
import com.cms.studentportal.data.model.GenericSuccess
import com.cms.studentportal.data.model.LibraryResponse
import com.cms.studentportal.data.model.LoginRequest
import com.cms.studentportal.data.model.LoginResponse
import com.cms.studentportal.data.model.MarkReadRequest
import com.cms.studentportal.data.model.MarksResponse
import com.cms.studentportal.data.model.MetricsResponse
import com.cms.studentportal.data.model.MfaRequest
import com.cms.studentportal.data.model.ModulesResponse
import com.cms.studentportal.data.model.PasswordChangeRequest
import com.cms.studentportal.data.model.ProfileResponse
import com.cms.studentportal.data.model.ResetPasswordRequest
import com.cms.studentportal.data.model.SemestersResponse
import com.cms.studentportal.data.model.SessionResponse

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * Each method is a suspend call with no caching or retry here, so any exception the API call
 * throws reaches the caller, except in logout.
 */
@Singleton
class StudentRepository @Inject constructor(
    private val api: StudentApi,
    private val tokenStore: TokenStore,
) {
    suspend fun login(username: String, password: String): LoginResponse =
        api.login(LoginRequest(username, password))

    suspend fun mfa(challenge: String, code: String): LoginResponse =
        api.mfa(MfaRequest(challenge, code))

    suspend fun logout() {
        runCatching { api.logout() }   // best-effort; still clear locally on failure
        // This runs whether or not the server call threw, because runCatching absorbs the failure,
        // so the local token is always cleared.
        tokenStore.clearToken()
    }

    suspend fun forgotPassword(email: String): GenericSuccess =
        api.forgotPassword(ForgotPasswordRequest(email))

    suspend fun resetPassword(token: String, password: String, confirm: String): GenericSuccess =
        api.resetPassword(ResetPasswordRequest(token, password, confirm))

    /**
     * The token is stored with the fixed label "student"; nothing else in this class writes to the
     * store.
     */
    suspend fun saveToken(token: String) {
        tokenStore.saveToken(token, "student")
    }
    /**
     * Returns the same injected instance that saveToken and logout use, so callers see and change
     * the same stored state.
     */
    fun tokenStore(): TokenStore = tokenStore

    suspend fun bootstrap(): BootstrapResponse = api.bootstrap()
    suspend fun about(): AboutResponse = api.about()
    suspend fun metrics(): MetricsResponse = api.metrics()
    suspend fun announcements(): AnnouncementsResponse = api.announcements()
    suspend fun profile(): ProfileResponse = api.profile()

    suspend fun sendOtp(): GenericSuccess = api.sendOtp()

    suspend fun changePassword(current: String, next: String, confirm: String, otp: String): GenericSuccess =
        api.changePassword(PasswordChangeRequest(current, next, confirm, otp))

    // multipart profile update — fields as text/plain parts; photos as file parts
    suspend fun updateProfile(
        fields: Map<String, String>,
        passport: File?,
        nationalId: File?,
    ): GenericSuccess {
        val textMedia = "text/plain".toMediaTypeOrNull()
        // Each field becomes a text/plain body under its own key; for example, {"phone" to "0771"}
        // gives one part named phone, and an empty map sends no text parts.
        val parts = fields.mapValues { (_, value) -> value.toRequestBody(textMedia) }
        // A null file gives a null part, which goes to the API as null, so only the photos that
        // were supplied are built.
        val passPart = passport?.let {
            MultipartBody.Part.createFormData("passport_photo_file", it.name,
                it.asRequestBody("image/*".toMediaTypeOrNull()))
        }
        val nidPart = nationalId?.let {
            MultipartBody.Part.createFormData("national_id_photo_file", it.name,
                it.asRequestBody("image/*".toMediaTypeOrNull()))
        }
        return api.updateProfile(parts, passPart, nidPart)
    }

    suspend fun semesters(): SemestersResponse = api.semesters()
    suspend fun eligibility(nextId: Int): EligibilityResponse = api.eligibility(nextId)
    suspend fun session(semesterId: Int): SessionResponse = api.semesterSession(semesterId)
    /**
     * The flag becomes a number, true to 1 and false to 0, so a value is always sent; the reply
     * comes back as a raw JsonObject, not a typed model.
     */
    suspend fun semesterModules(semesterId: Int, correspondence: Boolean): JsonObject =
        api.semesterModules(semesterId, if (correspondence) 1 else 0)

    // multipart register — payment evidence required
    suspend fun registerSemester(
        fields: Map<String, String>,
        evidence: File,
    ): GenericSuccess {
        val textMedia = "text/plain".toMediaTypeOrNull()
        val parts = fields.mapValues { (_, value) -> value.toRequestBody(textMedia) }
        // Evidence cannot be null here, and it is sent as application/octet-stream under
        // "payment_evidence" whatever the file's real type.
        val evidencePart = MultipartBody.Part.createFormData("payment_evidence", evidence.name,
            evidence.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        return api.registerSemester(parts, evidencePart)
    }

    /**
     * Here false becomes null rather than 0, unlike semesterModules, so the flag value is given
     * only when probe is true.
     */
    suspend fun transcriptPdf(semesterId: Int, probe: Boolean = false): ResponseBody =
        api.transcriptPdf(semesterId, if (probe) 1 else null)

    suspend fun correspondenceTranscriptPdf(semesterId: Int, probe: Boolean = false): ResponseBody =
        api.correspondenceTranscriptPdf(semesterId, if (probe) 1 else null)

    suspend fun correspondenceReport(semesterId: Int): JsonObject =
        api.correspondenceReport(semesterId)

    suspend fun modules(): ModulesResponse = api.modules()
    suspend fun marks(): MarksResponse = api.marks()
    suspend fun fees(): FeesResponse = api.fees()

    // multipart slip submit
    suspend fun submitSlip(fields: Map<String, String>, file: File): GenericSuccess {
        // This builds parts the same way as registerSemester, but the file goes under the part
        // name "slip".
        val tm = "text/plain".toMediaTypeOrNull()
        val parts = fields.mapValues { (_, v) -> v.toRequestBody(tm) }
        val slipPart = MultipartBody.Part.createFormData("slip", file.name,
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        return api.submitSlip(parts, slipPart)
    }

    // multipart missing-slip completion
    suspend fun uploadMissingSlip(submissionId: Int, file: File): GenericSuccess {
        // The id is wrapped into a one-entry text map, for example 42 becomes submission_id="42",
        // so it travels in the same form as the text fields of other uploads.
        val parts = mapOf("submission_id" to submissionId.toString())
            .mapValues { (_, v) -> v.toRequestBody("text/plain".toMediaTypeOrNull()) }
        val slipPart = MultipartBody.Part.createFormData("slip", file.name,
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        return api.uploadMissingSlip(parts, slipPart)
    }

    suspend fun library(): LibraryResponse = api.library()
    suspend fun book(bookId: Int): BookResponse = api.book(bookId)

    /**
     * The id list goes into MarkReadRequest without changes; an empty list is still sent.
     */
    suspend fun markRead(ids: List<Int>): GenericSuccess = api.markRead(MarkReadRequest(ids))
    /**
     * The request body is DismissRequest built with its default values, so the caller supplies
     * nothing.
     */
    suspend fun dismissWhatsNew(): GenericSuccess = api.dismiss(DismissRequest())
}
