/*
 * Serializable request body holding a list of integer ids, written under the JSON key
 * notification_ids.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class MarkReadRequest(
    @SerialName("notification_ids") val notificationIds: List<Int>,
)
