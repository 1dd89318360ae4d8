package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * LibraryResponse — library response model (success, books, resource_links, watermark).
 */
@Serializable
data class LibraryResponse(
    val success: Boolean = false,
    val books: List<JsonObject> = emptyList(),
    @SerialName("resource_links") val resourceLinks: List<JsonObject> = emptyList(),
    val watermark: String? = null,
)
