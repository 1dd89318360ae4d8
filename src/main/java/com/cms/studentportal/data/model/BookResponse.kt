/*
 * Models a book reply for kotlinx.serialization, reading the snake_case keys book_id and file_url
 * into camelCase properties.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as false or null rather than failing.
 */
@Serializable
data class BookResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("book_id") val bookId: Int? = null,
    val title: String? = null,
    @SerialName("file_url") val fileUrl: String? = null,
    val watermark: String? = null,
)
