package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

/**
 * Feature-visibility flags.
 *
 * Every field has a kotlinx.serialization default, so keys missing from the
 * payload fall back to the hard-coded defaults.
 */
@Serializable
data class NavFlags(
    val dashboard: Boolean = true,
    val announcements: Boolean = true,
    val profile: Boolean = true,
    val semesters: Boolean = true,
    val modules: Boolean = false,
    val marks: Boolean = true,
    val fees: Boolean = true,
    val library: Boolean = true,
)
