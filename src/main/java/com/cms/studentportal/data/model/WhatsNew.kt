/*
 * Whether to show the what's-new notice; false when the key is missing.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class WhatsNew(val show: Boolean = false)
