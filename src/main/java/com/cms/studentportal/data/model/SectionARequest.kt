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
    @SerialName("first_name")             val firstName: String,
    @SerialName("last_name")              val lastName: String,
    val sex: String,
    val nationality: String,
    val email: String,
    @SerialName("dob_day")                val dobDay: Int,
    @SerialName("dob_month")              val dobMonth: Int,
    @SerialName("dob_year")               val dobYear: Int,
    // Optional; omitted from the payload while left empty
    @SerialName("contact_tel")            val contactTel: String = "",
    val mobile: String = "",
    @SerialName("physical_address")       val physicalAddress: String = "",
    val denomination: String = "",
    @SerialName("religious_leader")       val religiousLeader: String = "",
    @SerialName("religious_leader_contact") val religiousLeaderContact: String = "",
    @SerialName("next_of_kin_name")       val nextOfKinName: String = "",
    @SerialName("next_of_kin_relationship") val nextOfKinRelationship: String = "",
    @SerialName("next_of_kin_contact")    val nextOfKinContact: String = "",
)
