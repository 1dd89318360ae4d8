/*
 * Carries a semester registration id and name; each is null when its key is absent from the
 * decoded JSON.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(
    @SerialName("sem_reg_id") val semRegId: Int? = null,
    @SerialName("sem_reg_name") val semRegName: String? = null,
)
