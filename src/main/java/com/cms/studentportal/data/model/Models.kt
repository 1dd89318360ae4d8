package com.cms.studentportal.data.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive

/* ──────────────────────────────────────────────────────────────────
 * Lenient accessors for fields of a raw [JsonObject].
 *
 * Missing keys and explicit `null` yield a default value instead of
 * an exception, and none of these helpers throws.
 * ────────────────────────────────────────────────────────────────── */
fun JsonObject.str(key: String): String {
    val el = this[key] ?: return ""
    if (el is JsonNull) return ""
    // Non-primitive elements fall back to their JSON text.
    return runCatching { el.jsonPrimitive.content }.getOrElse {
        el.toString().trim().let { if (it.equals("null", true)) "" else it }
    }
}

fun JsonObject.num(key: String): Double {
    val el = this[key] ?: return 0.0
    if (el is JsonNull) return 0.0
    return runCatching { el.jsonPrimitive.doubleOrNull ?: el.jsonPrimitive.content.trim().toDoubleOrNull() }
        .getOrNull() ?: 0.0
}

fun JsonObject.bool(key: String): Boolean {
    // A literal true/false wins; otherwise only `true` or `1` count as true, quoted or not.
    str(key).trim().toBooleanStrictOrNull()?.let { return it }
    return str(key) == "true" || str(key) == "1"
}

fun JsonObject.intOrNull(key: String): Int? = str(key).trim().toIntOrNull()

@JvmName("strOf") fun str(obj: JsonObject, key: String): String = obj.str(key)
@JvmName("numOf") fun num(obj: JsonObject, key: String): Double = obj.num(key)
@JvmName("boolOf") fun bool(obj: JsonObject, key: String): Boolean = obj.bool(key)
@JvmName("intOrNullOf") fun intOrNull(obj: JsonObject, key: String): Int? = obj.intOrNull(key)

fun JsonElement.asObj(): JsonObject? = this as? JsonObject
