package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * GenericSuccess — generic success/error response model (success, message, error, status, submission_id).
 */
@Serializable
data class GenericSuccess(
    val success: Boolean = false,
    val message: String? = null,
    val error: String? = null,
    val status: String? = null,
    @SerialName("submission_id") val submissionId: Int? = null,
)
