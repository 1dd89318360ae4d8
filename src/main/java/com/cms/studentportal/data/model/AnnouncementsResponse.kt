/*
 * Holds a decoded reply of announcements; the defaults let missing JSON keys decode as false, an
 * empty list or null.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake-case JSON keys map to the two optional empty-state texts.
 */
@Serializable
data class AnnouncementsResponse(
    val success: Boolean = false,
    val announcements: List<Announcement> = emptyList(),
    @SerialName("empty_message") val emptyMessage: String? = null,
    @SerialName("empty_hint") val emptyHint: String? = null
)
