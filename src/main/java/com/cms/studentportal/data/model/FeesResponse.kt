/*
 * Holds a student's fee summary as decoded from JSON by kotlinx.serialization, with the balance
 * amounts and currency as typed fields. Payment, semester, session and module records stay as raw
 * JsonObject entries.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property has a default, so a key missing from the payload becomes false, 0.0, an empty
 * list, null or "SZL" rather than failing decoding. SerialName maps the snake_case keys onto
 * camelCase properties.
 */
@Serializable
data class FeesResponse(
    val success: Boolean = false,
    @SerialName("outstanding_amount") val outstandingAmount: Double = 0.0,
    @SerialName("credit_amount") val creditAmount: Double = 0.0,
    val currency: String = "SZL",
    @SerialName("is_correspondence_only") val isCorrespondenceOnly: Boolean = false,
    val payments: List<JsonObject> = emptyList(),
    @SerialName("payment_submissions") val paymentSubmissions: List<JsonObject> = emptyList(),
    @SerialName("student_semesters") val studentSemesters: List<JsonObject> = emptyList(),
    @SerialName("student_sessions") val studentSessions: List<JsonObject> = emptyList(),
    @SerialName("correspondence_module_options") val correspondenceModuleOptions: List<JsonObject> = emptyList(),
    @SerialName("fee_description_options") val feeDescriptionOptions: List<String> = emptyList(),
    @SerialName("payment_methods") val paymentMethods: List<String> = emptyList(),
    val warning: String? = null,
)
