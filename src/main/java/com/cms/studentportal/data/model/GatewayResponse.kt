/*
 * Describes the gateway JSON payload as a kotlinx.serialization data class, mapping snake_case
 * keys through SerialName to camelCase properties.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so a key missing from the JSON decodes to false, null, an empty
 * list or the closed label instead of raising an error.
 */
@Serializable
data class GatewayResponse(
    val success: Boolean = false,

    @SerialName("college_name")
    val collegeName: String? = null,

    @SerialName("apply_enabled")
    val applyEnabled: Boolean = false,

    @SerialName("apply_label")
    val applyLabel: String = "Applications Closed",

    @SerialName("intake_id")
    val intakeId: Int? = null,

    @SerialName("intake_name")
    val intakeName: String? = null,

    @SerialName("pastoral_pdf_url")
    val pastoralPdfUrl: String? = null,

    val nationalities: List<String> = emptyList(),

    @SerialName("gateway_copy")
    val gatewayCopy: String? = null,

    val message: String? = null
)
