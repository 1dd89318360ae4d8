/*
 * Password reset body: the token, the new password and its confirmation, sent as confirm_password.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val token: String,
    val password: String,
    @SerialName("confirm_password") val confirmPassword: String,
)
