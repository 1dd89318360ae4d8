/*
 * Converts any failure into one message for the user. An HTTP error's JSON body wins, using its
 * "message" field and then its "error" field. Failing that, the status code picks a fixed text,
 * I/O failures read as network trouble, and anything else uses its own message.
 */
package com.cms.studentportal.util

import java.io.IOException
import org.json.JSONObject
import retrofit2.HttpException

/** Turns an error into a single user-facing message, preferring the message from an HTTP error body. */
fun apiFriendlyError(e: Throwable): String {
    if (e is HttpException) {
        // The error body can be consumed only once. Any failure while reading it yields an empty
        // string, which skips straight to the status-code texts.
        val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull().orEmpty()
        if (body.isNotBlank()) {
            // A body that is not JSON, or where both fields are blank or missing, falls through to
            // the status-code mapping.
            runCatching {
                val json = JSONObject(body)
                json.optString("message").takeIf { it.isNotBlank() }
                    ?: json.optString("error").takeIf { it.isNotBlank() }
            }.getOrNull()
                ?.let { return it }
        }
        return when (e.code()) {
            401 -> "Session expired. Please sign in again."
            403 -> "You do not have permission for this action."
            404 -> "Not found."
            422 -> "Please check your input and try again."
            in 500..599 -> "Server error. Please try again."
            else -> e.message() ?: "Request failed (${e.code()})"
        }
    }
    if (e is IOException) {
        return "Network error. Check your connection."
    }
    return e.message?.takeIf { it.isNotBlank() } ?: "Something went wrong"
}

/**
 * The JVM name stops this extension from clashing with the top-level function, since both would
 * compile to the same static signature.
 */
@JvmName("apiFriendlyErrorOf")
fun Throwable.apiFriendlyError(): String = apiFriendlyError(this)
