/*
 * Serializable pair of optional registrar and finance emails; a missing key decodes to null.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Contacts(
    @SerialName("registrar_email") val registrarEmail: String? = null,
    @SerialName("finance_email")   val financeEmail: String? = null,
)
