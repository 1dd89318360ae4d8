/*
 * Decodes an about reply; absent keys default to false and null college details.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AboutResponse(
    val success: Boolean = false,
    val college: CollegeInfo? = null
)
