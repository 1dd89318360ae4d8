/*
 * Wraps the applicant HTTP API for the student portal, turning plain Kotlin arguments into request
 * objects, form maps or multipart parts and returning the parsed replies. The repository shares
 * one TokenStore: saveApplicantToken writes to it, logout clears it, and tokenStore() hands the
 * same instance to callers. Login and confirm only return the server response and store nothing
 * themselves. Uploads and payment submissions send files as octet-stream parts next to plain-text
 * fields.
 */
package com.cms.studentportal.data.repository

import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.data.api.ApplicantApi
import com.cms.studentportal.data.model.ApplicantLoginResponse
import com.cms.studentportal.data.model.ApplicantPortalBootstrap
import com.cms.studentportal.data.model.ConfirmEmailRequest
import com.cms.studentportal.data.model.ForgotPasswordRequest
import com.cms.studentportal.data.model.GatewayResponse
import com.cms.studentportal.data.model.LoginRequest
import com.cms.studentportal.data.model.ResetPasswordRequest
import com.cms.studentportal.data.model.SectionARequest
import com.cms.studentportal.data.model.SectionAResponse
import com.cms.studentportal.data.model.SimpleMsg
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class ApplicantRepository @Inject constructor(
    private val api: ApplicantApi,
    private val tokenStore: TokenStore,
) {
    suspend fun gateway(): GatewayResponse = api.gateway()

    suspend fun login(email: String, password: String): ApplicantLoginResponse =
        api.login(LoginRequest(email, password))

    suspend fun logout() {
        // A failed server logout is ignored; the local token is cleared regardless.
        runCatching { api.logout() }
        tokenStore.clearToken()
    }

    suspend fun forgotPassword(email: String): SimpleMsg = api.forgotPassword(ForgotPasswordRequest(email))

    suspend fun resetPassword(token: String, password: String, confirm: String): SimpleMsg =
        api.resetPassword(ResetPasswordRequest(token, password, confirm))

    suspend fun saveApplicantToken(token: String) {
        // The token is stored together with the role label "applicant".
        tokenStore.saveToken(token, "applicant")
    }

    suspend fun sectionA(body: SectionARequest): SectionAResponse = api.sectionA(body)

    suspend fun confirm(email: String, token: String): ApplicantLoginResponse =
        api.confirm(ConfirmEmailRequest(email, token))

    suspend fun bootstrap(): ApplicantPortalBootstrap = api.bootstrap()

    suspend fun updatePersonal(fields: Map<String, String>): SimpleMsg = api.updatePersonal(fields)

    suspend fun sectionB(fields: Map<String, String>): SimpleMsg = api.sectionB(fields)

    suspend fun sectionC(fields: Map<String, String>): SimpleMsg = api.sectionC(fields)

    /**
     * The form always carries the single fixed field attestation_confirm set to "1", so callers
     * have nothing to choose.
     */
    suspend fun attestation(): SimpleMsg = api.attestation(mapOf("attestation_confirm" to "1"))

    suspend fun finalSubmit(): SimpleMsg = api.finalSubmit()

    suspend fun changePassword(current: String, newPassword: String): SimpleMsg =
        api.changePassword(mapOf("current_password" to current, "new_password" to newPassword))

    suspend fun offerDecision(decision: String, selectedProgram: String? = null): SimpleMsg =
        api.offerDecision(
            mutableMapOf("decision" to decision).apply {
                // A null program leaves the key out of the form rather than sending it empty:
                // offerDecision(d) sends only decision, while offerDecision(d, p) sends both
                // decision and selected_program.
                if (selectedProgram != null) put("selected_program", selectedProgram)
            },
        )

    suspend fun upload(docType: String, file: File, partName: String = "file"): SimpleMsg {
        // The file goes under partName, which defaults to "file", keeping its own file name with a
        // generic octet-stream type.
        val part = MultipartBody.Part.createFormData(
            partName,
            file.name,
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull()),
        )
        // docType travels as its own plain-text part beside the file part rather than inside it.
        return api.upload(
            docType.toRequestBody("text/plain".toMediaTypeOrNull()),
            part,
        )
    }

    suspend fun deleteDocument(docType: String): SimpleMsg = api.deleteDocument(mapOf("doc_type" to docType))

    suspend fun acceptedPayment(
        fields: Map<String, String>,
        evidence: File?,
    ): SimpleMsg {
        // Each map entry becomes a separate plain-text part under its own key, so an empty map
        // sends no text fields.
        val body = fields.mapValues { (_, v) ->
            v.toRequestBody("text/plain".toMediaTypeOrNull())
        }
        // Without evidence the part stays null and is passed to the API call unchanged.
        val part = evidence?.let {
            MultipartBody.Part.createFormData(
                "payment_evidence",
                it.name,
                it.asRequestBody("application/octet-stream".toMediaTypeOrNull()),
            )
        }
        // The text fields and the optional evidence file go out together in a single API call.
        return api.acceptedPayment(body, part)
    }

    suspend fun recommendedPayment(
        fields: Map<String, String>,
        evidence: File?,
    ): SimpleMsg {
        // The request is built exactly as in acceptedPayment, with fields as text parts and
        // evidence under payment_evidence; only the API method called at the end differs.
        val body = fields.mapValues { (_, v) ->
            v.toRequestBody("text/plain".toMediaTypeOrNull())
        }
        val part = evidence?.let {
            MultipartBody.Part.createFormData(
                "payment_evidence",
                it.name,
                it.asRequestBody("application/octet-stream".toMediaTypeOrNull()),
            )
        }
        return api.recommendedPayment(body, part)
    }

    /**
     * Returns the same instance this repository writes to, so changes made through either side are
     * seen by both.
     */
    fun tokenStore(): TokenStore = tokenStore
}
