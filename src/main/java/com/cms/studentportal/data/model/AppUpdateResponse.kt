/*
 * Models an app update-check reply decoded by kotlinx.serialization; any key missing from the JSON
 * takes the default below.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

/**
 * A reply that omits mandatory decodes with it set to true.
 */
@Serializable
data class AppUpdateResponse(
    val success: Boolean = false,
    val versionCode: Int = 0,
    val versionName: String? = null,
    val mandatory: Boolean = true,
    val minSupportedVersionCode: Int = 1,
    val releaseNotes: String? = null,
    val apkUrl: String? = null,
    val apkSize: Long? = null
)
