/*
 * Decodes a semester listing through kotlinx.serialization and keeps the registration and
 * next-semester entries as untyped JSON objects.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property has a default, so a key missing from the JSON decodes to that default value.
 */
@Serializable
data class SemestersResponse(
    val success: Boolean = false,
    val registrations: List<JsonObject> = emptyList(),
    @SerialName("show_term_meta") val showTermMeta: Boolean = true,
    @SerialName("can_register_next_semester") val canRegisterNextSemester: Boolean = false,
    @SerialName("next_semesters") val nextSemesters: List<JsonObject> = emptyList(),
    @SerialName("empty_message") val emptyMessage: String? = null,
)
