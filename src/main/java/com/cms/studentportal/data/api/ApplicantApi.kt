/*
 * Declares the Retrofit endpoints for an applicant's admissions flow: sign-in and password
 * recovery, a gateway check, the first application section and its email confirmation, then portal
 * calls that load state, save later sections, upload and delete documents, submit, and record
 * payments, offer decisions and attestation. Each suspend method sends one HTTP request relative
 * to the configured base URL and decodes the body into its declared type. The order of calls is
 * not enforced here.
 */
package com.cms.studentportal.data.api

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

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/** Applicant portal API. */
interface ApplicantApi {

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): ApplicantLoginResponse

    @POST("auth/logout")
    suspend fun logout(): SimpleMsg

    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): SimpleMsg

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): SimpleMsg

    @GET("gateway")
    suspend fun gateway(): GatewayResponse

    @POST("apply/section-a")
    suspend fun sectionA(@Body body: SectionARequest): SectionAResponse

    /**
     * Returns the same ApplicantLoginResponse type as login, so confirming the email yields a
     * result shaped like a sign-in.
     */
    @POST("apply/confirm")
    suspend fun confirm(@Body body: ConfirmEmailRequest): ApplicantLoginResponse

    @GET("portal/bootstrap")
    suspend fun bootstrap(): ApplicantPortalBootstrap

    /**
     * Free-form maps become JSON objects with the keys as field names; null values are allowed by
     * the type, and whether they are sent as null or dropped depends on the registered converter.
     */
    @POST("portal/section-b")
    suspend fun sectionB(@Body body: Map<String, String?>): SimpleMsg

    @POST("portal/section-c")
    suspend fun sectionC(@Body body: Map<String, String?>): SimpleMsg

    @POST("portal/personal")
    suspend fun updatePersonal(@Body body: Map<String, String?>): SimpleMsg

    /**
     * The file part has no name in its annotation, which Retrofit requires for MultipartBody.Part,
     * so the part must carry its own form name; doc_type goes as a separate named text part.
     */
    @Multipart
    @POST("portal/upload")
    suspend fun upload(
        @Part("doc_type") docType: RequestBody,
        @Part file: MultipartBody.Part,
    ): SimpleMsg

    @POST("portal/change-password")
    suspend fun changePassword(@Body body: Map<String, String>): SimpleMsg

    @POST("portal/delete-document")
    suspend fun deleteDocument(@Body body: Map<String, String>): SimpleMsg

    /**
     * The empty-map default lets callers send an empty JSON object without building a body.
     */
    @POST("portal/final-submit")
    suspend fun finalSubmit(@Body body: Map<String, String?> = emptyMap()): SimpleMsg

    @Multipart
    @POST("portal/accepted-payment")
    suspend fun acceptedPayment(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part evidence: MultipartBody.Part?,
    ): SimpleMsg

    /**
     * Same shape as acceptedPayment.
     */
    @Multipart
    @POST("portal/recommended-payment")
    suspend fun recommendedPayment(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part evidence: MultipartBody.Part?,
    ): SimpleMsg

    @POST("portal/offer-decision")
    suspend fun offerDecision(@Body body: Map<String, String?>): SimpleMsg

    @POST("portal/attestation")
    suspend fun attestation(@Body body: Map<String, String>): SimpleMsg
}
