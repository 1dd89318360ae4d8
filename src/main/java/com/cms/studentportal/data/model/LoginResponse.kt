/*
 * Login reply; every field has a default, so a body missing any key still decodes, with success
 * false.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val success: Boolean = false,
    val token: String? = null,
    val message: String? = null,
    @SerialName("mfa_required") val mfaRequired: Boolean = false,
    @SerialName("mfa_challenge") val mfaChallenge: String? = null,
)
