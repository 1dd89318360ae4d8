/*
 * Holds an eligibility result; missing JSON keys decode to false or null defaults.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EligibilityResponse(
    val success: Boolean = false,
    val allowed: Boolean = false,
    val code: String? = null,
    val message: String? = null
)
