/*
 * Student first name and stu_id; both default to null, so either may be absent from the JSON.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StudentSummary(
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("stu_id") val stuId: String? = null,
)
