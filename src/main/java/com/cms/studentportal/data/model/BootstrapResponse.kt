/*
 * Models the portal's bootstrap JSON payload for kotlinx.serialization decoding; every property
 * has a default, so absent keys decode to false, null, empty lists or the currency code SZL rather
 * than failing.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Notifications stay untyped JsonObject entries, while snake_case keys map to camelCase properties
 * through SerialName.
 */
@Serializable
data class BootstrapResponse(
    val success: Boolean = false,
    val message: String? = null,
    val student: StudentSummary? = null,
    val nav: NavFlags? = null,
    val flags: PortalFlags? = null,
    @SerialName("dashboard_summary") val dashboardSummary: DashboardSummary? = null,
    val notifications: List<JsonObject> = emptyList(),
    @SerialName("whats_new") val whatsNew: WhatsNew? = null,
    val contacts: Contacts? = null,
    val college: CollegeInfo? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
    val currency: String = "SZL",
    @SerialName("recent_activity") val recentActivity: List<RecentActivity> = emptyList(),
)
