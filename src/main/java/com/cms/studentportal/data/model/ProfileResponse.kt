package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

// ── PROFILE ────────────────────────────────────────────────────────────────

@Serializable
data class ProfileResponse(
    val success: Boolean = false,
    val profile: JsonObject? = null,
    val enrollments: List<JsonObject> = emptyList()
)
