package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sent as notification_key with a default of resource_links_v1, which kotlinx omits from JSON
 * unless encodeDefaults is enabled.
 */
@Serializable
data class DismissRequest(
    @SerialName("notification_key")
    val notificationKey: String = "resource_links_v1"
)
