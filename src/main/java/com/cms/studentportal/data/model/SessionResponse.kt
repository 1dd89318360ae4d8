/*
 * Session reply; its defaults let missing JSON keys decode as false or null.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SessionResponse(
    val success: Boolean = false,
    val error: String? = null,
    val session: SessionInfo? = null,
)
