package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for Section A.
 *
 * The first eight fields are required; the rest default to empty strings.
 */
@Serializable
data class SectionARequest(
    @SerialName("first_name")             val name: String,
    @SerialName("last_name")              val surname: String,
    val sex: String,
    val nationality: String,
    val email: String,
    @SerialName("dob_day")                val day: Int,
    @SerialName("dob_month")              val month: Int,
    @SerialName("dob_year")               val year: Int,
    // Optional; omitted from the payload while left empty
    @SerialName("contact_tel")            val contacts: String = "",
    val mobile: String = "",
    @SerialName("physical_address")       val address: String = "",
    val denomination: String = "",
    @SerialName("religious_leader")       val leader: String = "",
    @SerialName("religious_leader_contact") val leaderContact: String = "",
    @SerialName("next_of_kin_name")       val kinName: String = "",
    @SerialName("next_of_kin_relationship") val kinRelation: String = "",
    @SerialName("next_of_kin_contact")    val kinContact: String = "",
)
