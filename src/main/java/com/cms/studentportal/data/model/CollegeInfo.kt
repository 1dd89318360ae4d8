package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * College branding and contact info.
 *
 * Every field has a default, so any of them may be missing from the payload.
 */
@Serializable
data class CollegeInfo(
    val name: String = "Northfield Seminary",
    val email: String? = null,
    @SerialName("postal_address") val postalAddress: String? = null,
    @SerialName("physical_address") val physicalAddress: String? = null,
    val tel: String? = null,
    val fax: String? = null,
    val mobile: String? = null,
    @SerialName("logo_path") val logoPath: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
    val motto: String? = null,
    val college: String? = null,
    val address: String? = null,
    val website: String? = null,
    val phone: String? = null,
    val helpline: String? = null,
    @SerialName("recognize_by") val recognizeBy: String? = null,
    @SerialName("recognize_by_line1") val recognizeByLine1: String? = null,
    @SerialName("recognize_by_line2") val recognizeByLine2: String? = null,
    @SerialName("social_media_link") val socialMediaLink: String? = null,
)
