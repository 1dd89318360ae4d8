/*
 * Success/message reply whose defaults let absent JSON keys decode as false or null.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class SimpleMsg(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("student_credentials") val studentCredentials: JsonObject? = null,
)
