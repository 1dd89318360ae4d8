package com.cms.studentportal.data.model

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sent as notification_key with a default of resource_links_v1; @EncodeDefault keeps the default
 * in the JSON, which kotlinx would otherwise omit.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class DismissRequest(
    @SerialName("notification_key")
    @EncodeDefault
    val notificationKey: String = "resource_links_v1"
)
