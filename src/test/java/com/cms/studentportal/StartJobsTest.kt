/*
 * Drives the app's start-up, theme, update, gateway, sign-in, password reset and Section A screens
 * end to end through Compose test actions, and checks both what the screens show and what
 * StubBackend recorded. PortalTest helpers such as tap, type and waitForText act on the UI.
 * restart() begins a fresh start with whatever token or backend data was set just before it.
 * StubBackend is shared mutable state: tests change its appUpdate object or stop it, and read its
 * requests list and outbox. The outbox is where the MFA codes, reset tokens and new passwords that
 * tests type back into the app are picked up.
 */
package com.cms.studentportal

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.cms.studentportal.data.ThemeMode
import com.cms.studentportal.data.ThemePreferences
import com.cms.studentportal.data.TokenStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubBackend

/** Start, theme, app update, gateway, sign-in (student with MFA, applicant), forgot/reset password, Section A. */
class StartJobsTest : PortalTest() {
    /**
     * Username of the applicant account, used both to sign in and as the email for the applicant
     * password reset.
     */
    private val applicant = "lindiwe.applicant@mail.example"
    /**
     * Requests recorded by StubBackend whose path ends with the given suffix, so one call matches
     * an endpoint whatever the leading part of its path.
     */
    private fun received(path: String) = StubBackend.requests.filter { it.path.endsWith(path) }

    /**
     * Three starts with no token, a student token and an applicant token, each opening its own
     * first screen; the final count of 3 update checks means one check per start.
     */
    @Test fun startRestoresSessionAndChecksForUpdate() {
        waitForText("Get Started") // no token: gateway
        waitUntil { received("student/v1/app-update").isNotEmpty() }
        assertFalse(shows("Update available")) // the stand-in's versionCode is this build's
        saveToken("S1002", "Secure#5678")
        restart()
        waitForText("Shortcuts") // student token: the shell
        assertFalse(shows("Get Started"))
        saveToken(applicant, "Apply#2025", applicant = true)
        restart()
        waitForText("Application APP-2026-0001") // applicant token: the applicant portal
        assertEquals(3, received("student/v1/app-update").size) // asked at every start
    }

    /**
     * The toggle is persisted, so the choice outlives restart(). The More menu's entry names the
     * mode it would switch to, which is why "Dark mode" is offered while the theme is light.
     */
    @Test fun themeToggleKeptAcrossRestart() {
        waitForText("Get Started")
        compose.onNodeWithContentDescription("Toggle theme").performClick()
        // Polls the stored mode instead of asserting at once, since the write may land after the
        // click returns.
        waitUntil { runBlocking { ThemePreferences(app).modeFlow.first() } == ThemeMode.LIGHT }
        saveToken("S1002", "Secure#5678")
        restart()
        waitForText("Shortcuts")
        tap("More")
        waitForText("Dark mode") // the light theme came back with the new start
        tap("Dark mode")
        tap("More")
        waitForText("Light mode")
        // A fresh ThemePreferences instance confirms the tap was saved, not only shown.
        assertEquals(ThemeMode.DARK, runBlocking { ThemePreferences(app).modeFlow.first() })
    }

    /**
     * Raising versionCode to 20 makes the next start offer the update. The second half also raises
     * minSupportedVersionCode to 20, which turns the same offer mandatory.
     */
    @Test fun appUpdateOfferDownloadAndInstall() {
        waitForText("Get Started")
        // Map plus map keeps the right-hand values, so these fields override and every field not
        // named here keeps its earlier value.
        StubBackend.appUpdate = JsonObject(StubBackend.appUpdate + mapOf("versionCode" to JsonPrimitive(20),
            "versionName" to JsonPrimitive("1.5.0"), "releaseNotes" to JsonPrimitive("Faster sign-in.")))
        restart()
        waitForText("Version 1.5.0 is available.")
        assertTrue(shows("Faster sign-in.") && shows("Later"))
        tap("Update")
        // Both the APK request and the launched install activity must exist before the intent can
        // be inspected.
        waitUntil { received("app-update/apk").isNotEmpty() && shadowOf(app).peekNextStartedActivity() != null }
        val install = nextStartedActivity()
        // The installer is handed a FileProvider uri with read permission, because a file in the
        // app's private storage cannot be opened by another app any other way.
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.cms.studentportal.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("update.apk", install.data!!.lastPathSegment)
        // The saved update.apk must match byte for byte the content StubBackend served for the apk
        // path.
        val apk = java.io.File(app.filesDir, "update.apk").readBytes()
        assertArrayEquals(byteArrayOf(0x50, 0x4b, 5, 6) + ByteArray(18), apk) // what the stand-in served

        // Only minSupportedVersionCode changes here; versionCode 20, the version name and the
        // notes remain from the first merge.
        StubBackend.appUpdate = JsonObject(StubBackend.appUpdate + mapOf("minSupportedVersionCode" to JsonPrimitive(20)))
        restart()
        waitForText("Version 1.5.0 is available.")
        assertFalse(shows("Later")) // below the minimum supported version: mandatory, no way to put it off
    }

    /**
     * The gateway shows StubBackend's college name and copy. Apply opens the first application
     * section, and Back returns to the gateway, where Sign In leads to the login form.
     */
    @Test fun gateway() {
        waitForText(StubBackend.collegeName)
        assertTrue(shows("You can save your application and return later.")) // the stand-in's gateway copy
        tap("Apply for January 2026")
        waitForText("Personal details")
        tap("Back")
        tap("Sign In")
        waitForText("Username or email")
    }

    @Test fun studentSignInWithMfa() {
        waitForText("Sign In")
        tap("Sign In")
        type("Username or email", "S1002")
        type("Password", "Secure#5678")
        tap("Sign in")
        waitForText("MFA code")
        // The newest outbox message holds the MFA code sent for this sign-in.
        val code = StubBackend.outbox.last().code
        // Chooses a wrong code that always differs from the real one: if the real code is 111111
        // it types 222222, otherwise 111111.
        type("MFA code", if (code == "111111") "222222" else "111111")
        tap("Continue")
        waitForText("Invalid MFA code")
        // The field still holds the wrong code, so the editable node carrying the label is matched
        // and its whole text replaced, not appended to.
        compose.onNode(hasText("MFA code") and hasSetTextAction()).performTextReplacement(code)
        tap("Continue")
        waitForText("Shortcuts")
        // The stored account type decides the route on later starts.
        assertEquals("student", runBlocking { TokenStore(app).accountTypeFlow.first() })
        // The last MFA request must carry the real code in mfa_code, proving the retry sent the
        // replaced text.
        assertEquals(code, received("auth/mfa").last().s("mfa_code"))
    }

    @Test fun applicantSignIn() {
        // Only the applicant portal appearing and the student login endpoint staying unused are
        // relied on below.
        signIn(applicant, "Apply#2025")
        waitForText("Application APP-2026-0001")
        assertTrue(shows("Lindiwe Mdluli"))
        assertTrue(received("student/v1/auth/login").isEmpty()) // the applicant account answered first
    }

    /**
     * One reset request goes to both the student and applicant APIs. The outbox must still hold
     * exactly one message, addressed to the typed email.
     */
    @Test fun forgotPasswordAsksBothApis() {
        waitForText("Sign In")
        tap("Sign In")
        tap("Forgot password?")
        type("Email", "thandi.dlamini@student.portal.example")
        tap("Send link")
        waitForText("If an account exists for thandi.dlamini@student.portal.example")
        assertEquals(1, received("student/v1/auth/forgot-password").size)
        assertEquals(1, received("applicant/v1/auth/forgot-password").size)
        assertEquals("thandi.dlamini@student.portal.example", StubBackend.outbox.single().to)
    }

    @Test fun resetPasswordWithToken() {
        // Posts a forgot-password request straight to the given API, bypassing the UI, and returns
        // the code in the newest outbox message to use as the reset token.
        fun token(api: String, email: String): String {
            post("https://portal.example/api/$api/v1/auth/forgot-password", """{"email":"$email"}""")
            return StubBackend.outbox.last().code
        }
        waitForText("Sign In")
        tap("Sign In")
        tap("Forgot password?")
        // Resets one student and one applicant password through the same screen. Each new password
        // ends with the API name, so the two can be told apart in the sign-ins below.
        for ((api, email) in listOf("student" to "thandi.dlamini@student.portal.example", "applicant" to applicant)) {
            tap("I have a reset token")
            type("Reset token", token(api, email))
            type("New password (min 8)", "Fresh#2026$api")
            type("Confirm password", "Fresh#2026$api")
            tap("Update password")
            waitForText("Password updated.")
            tap("Back")
        }
        // The applicant reset is checked at the API level; the student one is checked by signing
        // in through the UI below.
        val login = post("https://portal.example/api/applicant/v1/auth/login", """{"username":"$applicant","password":"Fresh#2026applicant"}""")
        assertEquals(JsonPrimitive(true), login["success"]) // the stand-in took the applicant's new password
        tap("Back to sign in")
        // Signing in as S1001 with the password ending in "student" shows the first reset took
        // effect for that account.
        type("Username or email", "S1001")
        type("Password", "Fresh#2026student")
        tap("Sign in")
        waitForText("Shortcuts")
    }

    @Test fun sectionAShowsAFailedGatewayLoad() {
        waitForText("Apply for January 2026")
        StubBackend.stop() // the phone goes offline
        // The finally block restarts StubBackend even when the wait fails, so later tests are not
        // left offline.
        try {
            tap("Apply for January 2026")
            waitForText("Network error. Check your connection.")
        } finally { StubBackend.start() }
    }

    /**
     * Runs at a phone-sized screen with native graphics, so the chips are laid out as on a phone.
     */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE) fun applySectionA() {
        waitForText("Apply for January 2026")
        tap("Apply for January 2026")
        waitForText("Download pastoral form")
        tap("Download pastoral form")
        // The form download is handed to another app as an intent whose data is the form's
        // address.
        assertEquals("https://portal.example/forms/pastoral-recommendation.pdf", nextStartedActivity().dataString)
        tap("Submit Section A")
        waitForText("Name(s) is required") // checked on the phone first
        type("Name(s)", "Ann Marie")
        type("Surname", "Lukhele")
        // Initials are built from each given name and the surname: two given names and a surname
        // give three letters.
        waitForText("Initials: AML")
        tap("Female")
        type("DD", "05"); type("MM", "03"); type("YYYY", "2000")
        type("Nationality", "Moz")
        waitForText("Mozambican") // from the gateway's nationalities
        tap("Mozambican")
        type("Email", "ann.lukhele@mail.example")
        tap("Other") // the last next-of-kin chip, reachable at a phone's width
        type("Other relationship", "Uncle")
        tap("Submit Section A")
        waitForText("Application saved")
        // Exactly one Section A request must exist, because the first empty submit was stopped on
        // the phone.
        val sent = received("apply/section-a").single()
        assertEquals("Ann Marie", sent.s("first_name"))
        assertEquals("Mozambican" to "Uncle", sent.s("nationality") to sent.s("next_of_kin_relationship"))
        // The new applicant's password is mailed by StubBackend. The success screen must show the
        // same value, and signing in with it opens the new application.
        val password = StubBackend.outbox.last().code
        assertTrue(shows(password))
        tap("Go to Sign In")
        waitForText("Username or email")
        type("Username or email", "ann.lukhele@mail.example")
        type("Password", password)
        tap("Sign in")
        waitForText("Application APP-2026-0003")
    }
}
