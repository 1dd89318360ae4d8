/*
 * Declares the Retrofit endpoints of the student portal: password login with a second MFA step,
 * OTP-based password flows, bootstrap and reference data, library, profile, modules, marks, fees,
 * semester registration and transcripts, and notifications. Most methods decode into typed models,
 * but semesterModules and correspondenceReport return a raw JsonObject for callers to read, and
 * transcript and slip downloads return a streamed ResponseBody. Multipart endpoints take text
 * fields as a map of RequestBody parts plus separate file parts.
 */
package com.cms.studentportal.data.api

import com.cms.studentportal.data.model.AboutResponse
import com.cms.studentportal.data.model.AnnouncementsResponse
import com.cms.studentportal.data.model.AppUpdateResponse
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
import com.cms.studentportal.data.model.NotificationsResponse
import com.cms.studentportal.data.model.PasswordChangeRequest
import com.cms.studentportal.data.model.ProfileResponse
import com.cms.studentportal.data.model.ResetPasswordRequest
import com.cms.studentportal.data.model.SemestersResponse
import com.cms.studentportal.data.model.SessionResponse

import kotlinx.serialization.json.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Streaming

/** Student portal JSON API. */
interface StudentApi {
    /** Fetches the modules for a semester. */
    @GET("semesters/modules")
    suspend fun semesterModules(
        @Query("semester_id") semesterId: Int,
        @Query("correspondence") correspondence: Int = 0,
    ): JsonObject

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    /**
     * Returns the same LoginResponse type as login, so the result of the second step can be
     * handled with the same code as the first.
     */
    @POST("auth/mfa")
    suspend fun mfa(@Body body: MfaRequest): LoginResponse

    @POST("auth/logout")
    suspend fun logout(): GenericSuccess

    @GET("metrics")
    suspend fun metrics(): MetricsResponse

    /**
     * Takes no body, so the request itself names no account or destination.
     */
    @POST("password/send-otp")
    suspend fun sendOtp(): GenericSuccess

    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): GenericSuccess

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): GenericSuccess

    @POST("password/change")
    suspend fun changePassword(@Body body: PasswordChangeRequest): GenericSuccess

    @GET("bootstrap")
    suspend fun bootstrap(): BootstrapResponse

    @GET("app-update")
    suspend fun appUpdate(): AppUpdateResponse

    @GET("about")
    suspend fun about(): AboutResponse

    @GET("announcements")
    suspend fun announcements(): AnnouncementsResponse

    @GET("library")
    suspend fun library(): LibraryResponse

    @GET("library/book")
    suspend fun book(@Query("book_id") bookId: Int): BookResponse

    @GET("profile")
    suspend fun profile(): ProfileResponse

    /**
     * Both file parts default to null and Retrofit omits null parts, so a text-only update sends
     * no files; when given, each part must carry its own form name because the annotations name
     * none.
     */
    @Multipart
    @POST("profile")
    suspend fun updateProfile(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part passport: MultipartBody.Part? = null,
        @Part nationalId: MultipartBody.Part? = null,
    ): GenericSuccess

    @GET("modules")
    suspend fun modules(): ModulesResponse

    @GET("marks")
    suspend fun marks(): MarksResponse

    @GET("fees")
    suspend fun fees(): FeesResponse

    @GET("semesters")
    suspend fun semesters(): SemestersResponse

    @GET("semesters/session")
    suspend fun semesterSession(@Query("semester_id") semesterId: Int): SessionResponse

    /**
     * Uses next_semester_id as its query key, unlike the semester_id used by the neighbouring
     * semester calls.
     */
    @GET("semesters/eligibility")
    suspend fun eligibility(@Query("next_semester_id") nextSemesterId: Int): EligibilityResponse

    /**
     * paymentEvidence is non-null, so every registration request carries a file part.
     */
    @Multipart
    @POST("semesters/register")
    suspend fun registerSemester(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part paymentEvidence: MultipartBody.Part,
    ): GenericSuccess

    @Streaming
    @Headers("Accept: application/pdf, application/json, */*")
    @GET("semesters/transcript-pdf")
    suspend fun transcriptPdf(
        @Query("semester_id") semesterId: Int,
        @Query("probe") probe: Int? = null,
    ): ResponseBody

    /**
     * Same streaming, Accept header and null-probe handling as transcriptPdf, on the
     * correspondence path.
     */
    @Streaming
    @Headers("Accept: application/pdf, application/json, */*")
    @GET("semesters/correspondence-transcript-pdf")
    suspend fun correspondenceTranscriptPdf(
        @Query("semester_id") semesterId: Int,
        @Query("probe") probe: Int? = null,
    ): ResponseBody

    /**
     * Returns the raw JsonObject, so field names and types are read by the caller rather than by a
     * model class.
     */
    @GET("semesters/correspondence-report")
    suspend fun correspondenceReport(@Query("semester_id") semesterId: Int): JsonObject

    /**
     * The slip part is required here and in uploadMissingSlip; the two differ only in path.
     */
    @Multipart
    @POST("fees/submit-slip")
    suspend fun submitSlip(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part slip: MultipartBody.Part,
    ): GenericSuccess

    @Multipart
    @POST("fees/upload-missing-slip")
    suspend fun uploadMissingSlip(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part slip: MultipartBody.Part,
    ): GenericSuccess

    /**
     * Streamed like the transcripts but without a custom Accept header; the caller must still
     * close the body.
     */
    @GET("fees/slip")
    @Streaming
    suspend fun viewSlip(@Query("id") id: Int): ResponseBody

    @GET("notifications")
    suspend fun notifications(): NotificationsResponse

    /**
     * Dismissing and marking as read are separate calls with their own request models.
     */
    @POST("notifications/dismiss")
    suspend fun dismiss(@Body body: DismissRequest): GenericSuccess

    @POST("notifications/mark-read")
    suspend fun markRead(@Body body: MarkReadRequest): GenericSuccess
}
