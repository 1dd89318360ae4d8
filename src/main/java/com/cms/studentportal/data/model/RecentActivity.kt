/*
 * One recent-activity entry; a missing title decodes as empty text.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RecentActivity(
    val title: String = "",
    val detail: String? = null,
    val date: String? = null,
)
