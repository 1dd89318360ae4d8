package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Notifications response.
 *
 * Each notification is kept as a generic [JsonObject] rather than a fixed shape.
 */
@Serializable
data class NotificationsResponse(
    val success: Boolean = false,
    val notifications: List<JsonObject> = emptyList(),
)
