/*
 * Decodes a dashboard summary from JSON by mapping snake_case keys onto properties; every property
 * has a default, so missing keys decode as null, zero or "Active Student".
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A JSON null for a non-nullable field, such as outstanding_amount, fails decoding unless the
 * decoder coerces input values.
 */
@Serializable
data class DashboardSummary(
    @SerialName("registration_card_label")
    val registrationCardLabel: String? = null,
    @SerialName("registration_card_value")
    val registrationCardValue: Int = 0,
    @SerialName("outstanding_amount")
    val outstandingAmount: Double = 0.0,
    @SerialName("credit_amount")
    val creditAmount: Double = 0.0,
    @SerialName("payments_count")
    val paymentsCount: Int = 0,
    @SerialName("passport_photo_url")
    val passportPhotoUrl: String? = null,
    @SerialName("status_badge")
    val statusBadge: String = "Active Student",
    @SerialName("program_name")
    val programName: String? = null,
    @SerialName("current_semester_label")
    val currentSemesterLabel: String? = null,
)
