/*
 * Models the applicant portal bootstrap response, keeping most sections as raw JSON objects for
 * callers to read themselves.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property has a default, so absent keys decode as false, null or an empty list instead of
 * failing.
 */
@Serializable
data class ApplicantPortalBootstrap(
    val success: Boolean = false,
    val message: String? = null,
    val application: JsonObject? = null,
    val badges: JsonObject? = null,
    val tabs: JsonObject? = null,
    val locks: JsonObject? = null,
    val documents: List<JsonObject> = emptyList(),
    @SerialName("required_documents") val requiredDocuments: JsonObject? = null,
    val meta: JsonObject? = null
)
