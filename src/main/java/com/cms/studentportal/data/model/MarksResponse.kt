/*
 * Holds a decoded marks reply, keeping each per-semester entry as an untyped JSON object.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every field has a default, so a payload missing any of these keys still decodes.
 */
@Serializable data class MarksResponse(
    val success: Boolean = false,
    @SerialName("marks_by_semester") val marksBySemester: List<JsonObject> = emptyList(),
    @SerialName("empty_message") val emptyMessage: String? = null,
)
