package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

/** Generic API response. */
@Serializable
data class ApiMessage(
    val success: Boolean = false,
    val message: String? = null,
    val error: String? = null,
    val status: String? = null
)
