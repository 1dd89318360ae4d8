/*
 * Models the applicant login reply decoded by kotlinx.serialization, mapping snake_case JSON keys
 * to Kotlin properties.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON decodes to false or null instead of
 * failing.
 */
@Serializable
data class ApplicantLoginResponse(
    val success: Boolean = false,
    @SerialName("account_type") val accountType: String? = null,
    @SerialName("try_student")  val tryStudent: Boolean = false,
    val token: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
    val application: ApplicantSummary? = null,
    val message: String? = null
)
