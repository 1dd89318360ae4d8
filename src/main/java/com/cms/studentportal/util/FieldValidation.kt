/*
 * Validates form input one field at a time. Every check returns null on success or a ready-to-show
 * message on failure, so callers can pass several checks to firstError and show the first message.
 * Most checks trim the value and test emptiness before format, so a blank field reports "required"
 * rather than a format error. Amounts ignore commas, and date of birth is measured against today's
 * date.
 */
package com.cms.studentportal.util

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * Form field checks. Each returns an error message, or null when the value is valid.
 */
object FieldValidation {

    private val EMAIL_REGEX = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val YMD = DateTimeFormatter.ISO_LOCAL_DATE

    // ── Generic ─────────────────────────────────────────────────────────────────

    fun required(value: String, label: String): String? =
        if (value.trim().isEmpty()) "$label is required" else null

    fun email(value: String, label: String = "Email"): String? {
        val v = value.trim()
        if (v.isEmpty()) return "$label is required"
        if (!EMAIL_REGEX.matches(v)) return "Enter a valid email address"
        return null
    }

    fun optionalEmail(value: String): String? {
        val v = value.trim()
        // Unlike email, an empty value passes here; only a non-empty value must match the pattern.
        if (v.isEmpty()) return null
        if (!EMAIL_REGEX.matches(v)) return "Enter a valid email address"
        return null
    }

    /** Min 8 characters, including a letter and a number */
    fun strongPassword(value: String, label: String = "Password"): String? {
        if (value.length < 8) return "$label must be at least 8 characters"
        // LETTER and DIGIT are declared further down but are set when the object initializes,
        // before any call can reach this line.
        val hasLetter = LETTER.containsMatchIn(value)
        val hasDigit = DIGIT.containsMatchIn(value)
        if (!hasLetter || !hasDigit) return "$label must include a letter and a number"
        return null
    }

    /** Minimum length only */
    fun minPassword(value: String, min: Int = 8, label: String = "Password"): String? {
        if (value.length < min) return "$label must be at least $min characters"
        return null
    }

    fun passwordsMatch(password: String, confirm: String): String? =
        if (password != confirm) "Passwords do not match" else null

    // ── OTP / MFA ───────────────────────────────────────────────────────────────

    fun otp6(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return "OTP is required"
        // Requires exactly six digits after trimming, so "12345" and "12 3456" both fail.
        if (!Regex("^\\d{6}$").matches(v)) return "Enter the 6-digit OTP"
        return null
    }

    fun mfaCode(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return "MFA code is required"
        // Accepts four to eight digits, so "1234" and "12345678" pass while "123" fails.
        if (!Regex("^\\d{4,8}$").matches(v)) return "Enter a valid MFA code"
        return null
    }

    // ── Dates (YYYY-MM-DD) ──────────────────────────────────────────────────────

    fun ymdDate(value: String, label: String = "Date"): String? {
        val v = value.trim()
        if (v.isEmpty()) return "$label is required"
        return try {
            // A layout other than YYYY-MM-DD, or a day that does not exist in that month, throws
            // and becomes the format message.
            LocalDate.parse(v, YMD)
            null
        } catch (_: DateTimeParseException) {
            "$label must be YYYY-MM-DD"
        }
    }

    fun optionalYmdDate(value: String, label: String = "Date"): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        return ymdDate(v, label)
    }

    // ── Amounts ─────────────────────────────────────────────────────────────────

    fun positiveAmount(value: String, label: String = "Amount"): String? {
        // Commas are dropped as thousand separators, so "1,250.50" is read as 1250.5.
        val v = value.trim().replace(",", "")
        if (v.isEmpty()) return "$label is required"
        val n = v.toDoubleOrNull() ?: return "$label must be a number"
        if (n <= 0.0) return "$label must be greater than 0"
        return null
    }

    fun minAmount(value: String, min: Double, label: String = "Amount"): String? {
        // A blank, non-numeric or non-positive value reports positiveAmount's message first. As a
        // result, the identical reparse below always yields a number.
        positiveAmount(value, label)?.let { return it }
        val n = value.trim().replace(",", "").toDoubleOrNull() ?: return "$label must be a number"
        // Small tolerance for floating-point rounding
        if (n + 1e-9 < min) return String.format(Locale.US, "%s must be at least %.2f", label, min)
        return null
    }

    // ── Personal info ───────────────────────────────────────────────────────────

    fun sexMaleFemale(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return "Sex is required"
        // Matching is case-sensitive, so "male" is rejected.
        if (v != "Male" && v != "Female") return "Select Male or Female"
        return null
    }

    fun ageFromDob(day: Int, month: Int, year: Int, minAge: Int = 10, maxAge: Int = 120): String? {
        // This rough range check runs before the date is built. An impossible day such as 31 in
        // February gets past it and is caught when LocalDate.of throws.
        if (day !in 1..31 || month !in 1..12 || year < 1900) return "Enter a valid date of birth"
        return try {
            val dob = LocalDate.of(year, month, day)
            // Counts only completed years, so someone a day short of their tenth birthday is 9 and
            // fails the default minimum. A future birth date gives a negative age and fails the
            // same way.
            val age = Period.between(dob, LocalDate.now()).years
            when {
                age < minAge -> "Age must be between $minAge and $maxAge"
                age > maxAge -> "Age must be between $minAge and $maxAge"
                else -> null
            }
        } catch (_: Exception) {
            "Enter a valid date of birth"
        }
    }

    private val LETTER = Regex("[A-Za-z]")
    private val DIGIT = Regex("\\d")

    // ── Learning mode ───────────────────────────────────────────────────────────

    fun learningMode(value: String): String? {
        val allowed = setOf(
            "Fulltime Resident",
            "Fulltime Non-Resident",
            "Part-Time",
            "Part-time",
            "Online",
        )
        // Matching is exact and untrimmed. Both capitalisations of Part-Time are listed, and any
        // other spelling or a surrounding space is rejected.
        if (value.isBlank()) return "Learning mode is required"
        if (value !in allowed) return "Select a valid learning mode"
        return null
    }

    // ── Collectors ───────────────────────────────────────────────────────────

    fun firstError(vararg checks: String?): String? = checks.firstOrNull { it != null }

    fun maxLength(value: String, max: Int, label: String): String? =
        if (value.length > max) "$label must be $max characters or fewer" else null

    fun truncate(value: String, max: Int): String =
        if (value.length <= max) value else value.take(max)
}
