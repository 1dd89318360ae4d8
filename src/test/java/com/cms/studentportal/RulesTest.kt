/*
 * Plain JVM unit tests, with no Android runner, for the FieldValidation rules (aliased V),
 * FileValidation's upload limits, apiFriendlyError's message choice and the lenient JSON
 * accessors. Each validator returns null when the input passes and a message string when it fails.
 * The tests assert that exact text, so rewording any message breaks them.
 */
package com.cms.studentportal

import com.cms.studentportal.data.model.bool
import com.cms.studentportal.data.model.intOrNull
import com.cms.studentportal.data.model.num
import com.cms.studentportal.data.model.str
import com.cms.studentportal.util.FieldValidation as V
import com.cms.studentportal.util.FileValidation
import com.cms.studentportal.util.UploadKind
import com.cms.studentportal.util.apiFriendlyError
import java.net.SocketTimeoutException
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** The form and upload rules, the error text shown for failed calls, and the lenient JSON accessors the screens use. */
class RulesTest {
    /**
     * Blank input gives the "required" message; without a dot in the domain an address is
     * rejected.
     */
    @Test fun emailAndPasswords() {
        assertEquals("Email is required", V.email("  "))
        assertEquals("Enter a valid email address", V.email("thandi@portal"))
        // Surrounding spaces are trimmed before the check.
        assertNull(V.email(" thandi@portal.example "))
        // An empty optional email passes, but any non-empty value must still be a valid address.
        assertNull(V.optionalEmail(""))
        assertEquals("Enter a valid email address", V.optionalEmail("x@"))
        // The boundary is 7 characters failing and 8 passing; minPassword counts length only, so
        // all lower-case passes.
        assertEquals("Password must be at least 8 characters", V.minPassword("Abc1234"))
        assertNull(V.minPassword("abcdefgh"))
        // strongPassword needs at least one letter and one digit, and uses the label it is given
        // as the message prefix.
        assertEquals("New password must include a letter and a number", V.strongPassword("abcdefgh", "New password"))
        assertEquals("New password must include a letter and a number", V.strongPassword("12345678", "New password"))
        assertNull(V.strongPassword("abcdefg1"))
        assertEquals("Passwords do not match", V.passwordsMatch("Secret123", "Secret124"))
        assertNull(V.passwordsMatch("Secret123", "Secret123"))
        // firstError keeps the order of the checks: the first failing one wins
        assertEquals("Reset token is required",
            V.firstError(V.required(" ", "Reset token"), V.minPassword("x"), V.passwordsMatch("x", "y")))
        // With every argument null there is no error.
        assertNull(V.firstError(null, null))
    }

    /**
     * mfaCode trims, then accepts 4 to 8 digits: 3 and 9 digits fail, and so does a letter.
     */
    @Test fun codes() {
        assertEquals("MFA code is required", V.mfaCode(" "))
        assertEquals("Enter a valid MFA code", V.mfaCode("123"))
        assertEquals("Enter a valid MFA code", V.mfaCode("123456789"))
        assertEquals("Enter a valid MFA code", V.mfaCode("12a456"))
        assertNull(V.mfaCode("1234")); assertNull(V.mfaCode(" 12345678 "))
        assertEquals("OTP is required", V.otp6(""))
        // otp6 needs exactly six digits, and a leading zero is kept, so "012345" passes as text.
        assertEquals("Enter the 6-digit OTP", V.otp6("12345"))
        assertNull(V.otp6(" 012345 "))
    }

    @Test fun datesAmountsAndChoices() {
        // The date must exist on the calendar (30 February fails), use zero-padded parts, and take
        // the given label as prefix.
        assertEquals("Payment date must be YYYY-MM-DD", V.ymdDate("2023-02-30", "Payment date"))
        assertEquals("Date must be YYYY-MM-DD", V.ymdDate("2023-2-5"))
        assertEquals("Date is required", V.ymdDate(""))
        // A leap day in a leap year passes.
        assertNull(V.ymdDate("2024-02-29"))
        // Blank optional dates pass, but a non-empty value must still be YYYY-MM-DD.
        assertNull(V.optionalYmdDate(" "))
        assertEquals("Date must be YYYY-MM-DD", V.optionalYmdDate("29/02/2024"))

        // Commas are accepted as thousands separators, while zero and non-numbers are rejected.
        assertEquals("Amount is required", V.positiveAmount(" "))
        assertEquals("Amount must be a number", V.positiveAmount("12a"))
        assertEquals("Amount must be greater than 0", V.positiveAmount("0"))
        assertNull(V.positiveAmount("1,250.50"))
        // The minimum is shown with two decimals, 100.0 giving "100.00", and "1,000" clears it.
        assertEquals("Amount must be at least 100.00", V.minAmount("99.99", 100.0))
        assertNull(V.minAmount("1,000", 100.0))
        // A negative amount gets the positivity message, not the minimum one.
        assertEquals("Amount must be greater than 0", V.minAmount("-5", 100.0))

        // Case matters ("male" fails), but surrounding spaces are trimmed.
        assertEquals("Select Male or Female", V.sexMaleFemale("male"))
        assertEquals("Sex is required", V.sexMaleFemale(""))
        assertNull(V.sexMaleFemale(" Female "))
        // Both "Part-time" and "Part-Time" pass; "Fulltime" does not.
        assertEquals("Select a valid learning mode", V.learningMode("Fulltime"))
        assertEquals("Learning mode is required", V.learningMode(" "))
        assertNull(V.learningMode("Part-time")); assertNull(V.learningMode("Part-Time"))
        // maxLength uses the label in its message, and truncate keeps the first max characters.
        assertEquals("Title must be 3 characters or fewer", V.maxLength("abcd", 3, "Title"))
        assertEquals("abc", V.truncate("abcd", 3))
    }

    /**
     * ageFromDob takes day, month, year and counts from today, so these cases are built relative
     * to LocalDate.now() to hold on any run date.
     */
    @Test fun dateOfBirth() {
        val today = LocalDate.now()
        // An impossible day, month or date, or a year before 1900, gives the invalid-date message,
        // not the age one.
        assertEquals("Enter a valid date of birth", V.ageFromDob(0, 1, 2000))
        assertEquals("Enter a valid date of birth", V.ageFromDob(1, 13, 2000))
        assertEquals("Enter a valid date of birth", V.ageFromDob(31, 2, 2001)) // no 31 February
        assertEquals("Enter a valid date of birth", V.ageFromDob(1, 1, 1899))
        val young = today.minusYears(9)
        assertEquals("Age must be between 10 and 120", V.ageFromDob(young.dayOfMonth, young.monthValue, young.year))
        val future = today.plusYears(1)
        // A future date is a real date, so it fails on the age range and not as invalid.
        assertEquals("Age must be between 10 and 120", V.ageFromDob(future.dayOfMonth, future.monthValue, future.year))
        val ten = today.minusYears(10) // a birthday falling today counts
        assertNull(V.ageFromDob(ten.dayOfMonth, ten.monthValue, ten.year))
        // A fixed date well inside the range passes whatever today is.
        assertNull(V.ageFromDob(12, 4, 2001))
    }

    /**
     * str gives a primitive's content (numbers as text), an empty string for a missing key or
     * null, and raw JSON for objects and arrays. num trims and parses numeric strings, giving 0.0
     * otherwise. bool is true for true or 1. intOrNull is null when the key is missing or the
     * value does not parse.
     */
    @Test fun lenientJson() {
        val o = Json.parseToJsonElement(
            """{"s":"Year 1","n":12,"ns":" 12.5 ","bad":"abc","nul":null,"t":true,"f":false,"one":1,"zero":0,
               "obj":{"a":1},"arr":[1,2]}""",
        ).jsonObject
        assertEquals("Year 1", o.str("s")); assertEquals("12", o.str("n"))
        assertEquals("", o.str("missing")); assertEquals("", o.str("nul"))
        assertEquals("""{"a":1}""", o.str("obj")); assertEquals("[1,2]", o.str("arr"))
        assertEquals(12.0, o.num("n"), 0.0); assertEquals(12.5, o.num("ns"), 0.0)
        assertEquals(0.0, o.num("bad"), 0.0); assertEquals(0.0, o.num("nul"), 0.0)
        assertEquals(0.0, o.num("missing"), 0.0); assertEquals(0.0, o.num("obj"), 0.0)
        assertTrue(o.bool("t")); assertTrue(o.bool("one"))
        assertFalse(o.bool("f")); assertFalse(o.bool("zero")); assertFalse(o.bool("missing")); assertFalse(o.bool("nul"))
        assertEquals(12, o.intOrNull("n")); assertNull(o.intOrNull("missing")); assertNull(o.intOrNull("bad"))
    }

    /**
     * Builds a Retrofit HttpException with the given status, body and reason phrase; OkHttp's
     * builder needs a request, protocol and message before build().
     */
    private fun http(code: Int, body: String, reason: String = "Response.error()") = HttpException(Response.error<Any>(
        body.toResponseBody(), okhttp3.Response.Builder().code(code).message(reason).protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("https://portal.example/").build()).build(),
    ))

    @Test fun friendlyErrors() {
        // the server's own message wins, then its "error", then the status code
        assertEquals("Invalid username or password", apiFriendlyError(http(401, """{"message":"Invalid username or password"}""")))
        // A blank message falls through to the "error" field.
        assertEquals("Unauthorized", apiFriendlyError(http(401, """{"message":" ","error":"Unauthorized"}""")))
        // With neither field, 401 maps to the session-expired text.
        assertEquals("Session expired. Please sign in again.", apiFriendlyError(http(401, """{"success":false}""")))
        // A body that is not JSON is ignored, and the status picks the text.
        assertEquals("Not found.", apiFriendlyError(http(404, "<html>Not here</html>")))
        assertEquals("You do not have permission for this action.", apiFriendlyError(http(403, "")))
        assertEquals("Please check your input and try again.", apiFriendlyError(http(422, "")))
        assertEquals("Server error. Please try again.", apiFriendlyError(http(503, "")))
        // A status with no mapped text falls back to the reason phrase.
        assertEquals("I'm a teapot", apiFriendlyError(http(418, "", "I'm a teapot")))
        // A socket timeout gets the network message.
        assertEquals("Network error. Check your connection.", apiFriendlyError(SocketTimeoutException("timeout")))
        // Other exceptions show their own message, and a blank one gets the generic text.
        assertEquals("Bad state", apiFriendlyError(IllegalStateException("Bad state")))
        assertEquals("Something went wrong", apiFriendlyError(IllegalStateException(" ")))
    }

    /**
     * The MIME check ignores case ("IMAGE/PNG" passes), and each size limit is inclusive: exactly
     * the limit passes, one byte more fails. The limits are 2 MB for profile images, 3 MB for
     * applicant documents, 4 MB for payment evidence and 5 MB for slips.
     */
    @Test fun uploadChecks() {
        // One MB here is 1,048,576 bytes, so 2 * mb is 2,097,152.
        val mb = 1024L * 1024
        assertNull(FileValidation.validate(UploadKind.PROFILE_IMAGE, "IMAGE/PNG", 2 * mb))
        assertEquals("Image must be 2 MB or smaller", FileValidation.validate(UploadKind.PROFILE_IMAGE, "image/jpeg", 2 * mb + 1))
        assertEquals("Image must be JPEG or PNG", FileValidation.validate(UploadKind.APPLICANT_PASSPORT, "application/pdf", 10))
        // An empty MIME type is rejected as not an image.
        assertEquals("Image must be JPEG or PNG", FileValidation.validate(UploadKind.PROFILE_IMAGE, "", 10))
        assertNull(FileValidation.validate(UploadKind.APPLICANT_DOC, "application/pdf", 3 * mb))
        assertEquals("File must be 3 MB or smaller", FileValidation.validate(UploadKind.APPLICANT_DOC, "image/png", 3 * mb + 1))
        assertEquals("File must be PDF, JPEG, or PNG", FileValidation.validate(UploadKind.APPLICANT_DOC, "image/gif", 10))
        // The "image/jpg" spelling is accepted alongside image/jpeg for payment evidence.
        assertNull(FileValidation.validate(UploadKind.APPLICANT_PAYMENT, "image/jpg", 4 * mb))
        assertEquals("Evidence must be 4 MB or smaller", FileValidation.validate(UploadKind.APPLICANT_PAYMENT, "application/pdf", 4 * mb + 1))
        assertEquals("Evidence must be PDF, JPEG, or PNG", FileValidation.validate(UploadKind.APPLICANT_PAYMENT, "text/plain", 10))
        assertNull(FileValidation.validate(UploadKind.SLIP_EVIDENCE, "image/webp", 5 * mb))
        // Only slip evidence also takes GIF and WebP.
        assertNull(FileValidation.validate(UploadKind.SLIP_EVIDENCE, "image/gif", 10))
        assertEquals("File must be 5 MB or smaller", FileValidation.validate(UploadKind.SLIP_EVIDENCE, "application/pdf", 5 * mb + 1))
        assertEquals("File must be PDF, JPEG, PNG, GIF, or WebP", FileValidation.validate(UploadKind.SLIP_EVIDENCE, "text/plain", 10))
    }
}
