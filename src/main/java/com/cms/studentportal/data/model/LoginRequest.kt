/*
 * Username and password sent as the JSON body of a login.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(val username: String, val password: String)
