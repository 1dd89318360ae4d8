/*
 * Serializable request body pairing an email with a token and a device label.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmEmailRequest(
    val email: String,
    val token: String,
    @SerialName("device_label") val deviceLabel: String = "Android",
)
