/*
 * Serializes to a JSON object with one required email field.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(val email: String)
