package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Server-side UI flags.
 */
@Serializable
data class PortalFlags(
    @SerialName("has_correspondence_modules") val hasCorrespondenceModules: Boolean = false,
    @SerialName("is_correspondence_only")     val isCorrespondenceOnly: Boolean = false,
    @SerialName("can_register_next_semester") val canRegisterNextSemester: Boolean = false,
    @SerialName("can_request_next_module")    val canRequestNextModule: Boolean = false,
    @SerialName("show_term_meta")             val showTermMeta: Boolean = true
)
