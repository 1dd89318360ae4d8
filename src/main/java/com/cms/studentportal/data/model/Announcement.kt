/*
 * An announcement as decoded from JSON, with snake_case keys mapped through @SerialName.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let an object missing any key still decode: text becomes an empty string, and both
 * timestamps become null and stay raw strings.
 */
@Serializable
data class Announcement(
    val title: String = "",
    val body: String = "",
    @SerialName("body_preview") val bodyPreview: String = "",
    val audience: String = "",
    @SerialName("publisher_role") val publisherRole: String = "",
    @SerialName("publisher_name") val publisherName: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
)
