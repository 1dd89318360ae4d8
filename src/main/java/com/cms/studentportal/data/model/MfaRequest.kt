/*
 * Holds an MFA challenge and the code entered for it as a serializable body, sent under snake_case
 * JSON keys.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "Android" device label is left out of the JSON unless the Json instance encodes defaults.
 */
@Serializable
data class MfaRequest(
    @SerialName("mfa_challenge") val mfaChallenge: String,
    @SerialName("mfa_code") val mfaCode: String,
    @SerialName("device_label") val deviceLabel: String = "Android"
)
