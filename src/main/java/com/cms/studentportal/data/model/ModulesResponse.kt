package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

// ── Modules ──────────────────────────────────────────────────────────────────

@Serializable
data class ModulesResponse(
    val success: Boolean = false,
    val modules: List<JsonObject> = emptyList(),
    @SerialName("can_request_next_module") val canRequestNextModule: Boolean = false,
    val contacts: Contacts? = null,
    @SerialName("request_instructions") val requestInstructions: List<String> = emptyList(),
    @SerialName("empty_message") val emptyMessage: String? = null,
)
