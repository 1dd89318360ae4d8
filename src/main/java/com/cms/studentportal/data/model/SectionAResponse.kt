package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Section A ─────────────────────────────────────────────────────────────────

@Serializable
data class SectionAResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("application_id") val applicationId: Int = 0,
    @SerialName("email_confirmed") val emailConfirmed: Int = 0,
    @SerialName("email_sent") val emailSent: Boolean = false,
    @SerialName("email_error") val emailError: String? = null,
    @SerialName("password_generated") val passwordGenerated: Boolean = false,
    @SerialName("login_email") val loginEmail: String? = null,
    @SerialName("temp_password") val tempPassword: String? = null,
    val initials: String? = null
)
