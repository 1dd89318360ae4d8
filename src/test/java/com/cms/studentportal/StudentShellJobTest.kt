/*
 * Drives the signed-in student shell through the JobSteps helpers. Each test names the account it
 * signs in with, then taps through screens and checks two things: the text that appears, and the
 * requests the app sends, such as the notification ids a "Got it" tap reports or the key a
 * dismissal sends.
 */
package com.cms.studentportal

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.cms.studentportal.data.TokenStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The student shell over MainViewModel (student S1001: two unread notifications, what's new not yet dismissed). */
class StudentShellJobTest : JobSteps() {
    /**
     * True when one node carries both the "Updates" description and the text n, so badge("2")
     * reads the count on the updates icon.
     */
    private fun badge(n: String) = compose.onAllNodes(hasContentDescription("Updates") and hasText(n)).fetchSemanticsNodes().isNotEmpty()

    @Test @SignedIn("S1001", "Student#2024")
    fun dashboard() {
        closeUpdates()
        assertShown("Diploma in Theology", "Year 1 Semester 2", "Thandi", "S1001", "Active Student", "Credit", "SZL 500.00",
            "71.8", "Average mark · This Semester", "73.5%", "Payment approved", "SZL 3,500.00 tuition · 2025-07-12")
        // Waiting for the new percentage proves the period switch re-rendered the figure.
        tap("Last Semester"); waitForText("71.0%")
        tap("All Time"); waitForText("71.8%")
        go("Profile")
        waitForText("Your details, photo and password")
    }

    @Test @SignedIn("S1001", "Student#2024")
    fun updatesOverlayGotItMarksRead() {
        waitForText("Results published")
        check(shows("Academic resource links are now in the \"Digital Library\".") && badge("2"))
        // Counting bootstrap calls first lets the later await prove that "Got it" triggered a
        // fresh load.
        val loads = count("v1/bootstrap")
        val read = after("notifications/mark-read") { tap("Got it") }
        // JsonPrimitive.toString quotes strings, so this only matches if the ids are sent as
        // numbers.
        assertEquals(listOf("11", "12"), read.json!!["notification_ids"]!!.jsonArray.map { it.toString() })
        await { count("v1/bootstrap") > loads }
        waitForText("Shortcuts")
        assertFalse(shows("Results published") || badge("2"))
        // Reopening the updates panel by hand must not bring back a notification already marked
        // read.
        compose.onNodeWithContentDescription("Updates").performClick()
        compose.waitForIdle()
        assertFalse(shows("Results published"))
    }

    @Test @SignedIn("S1001", "Student#2024")
    fun whatsNewViewLaterThenDismiss() {
        closeUpdates()
        more("Library")
        waitForText("What's new")
        tap("View later")
        waitUntil { !shows("What's new") }
        // "View later" only hides the card and sends no dismiss, so the card returns after the
        // restart below.
        check(shows("Introduction to Biblical Hebrew") && count("notifications/dismiss") == 0)
        restart()
        closeUpdates()
        more("Library")
        waitForText("What's new")
        assertEquals("resource_links_v1", after("notifications/dismiss") { tap("Got it") }.s("notification_key"))
        waitUntil { !shows("What's new") }
    }

    /**
     * A fixed screen size with native graphics gives real text measurement, so overflow of the
     * five-figure balance can be detected.
     */
    @Test @SignedIn("S1002", "Secure#5678") @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fiveFigureBalanceWholeInDashboardAndFeesTiles() {
        waitForText("Shortcuts")
        assertFalse(layoutOf("SZL 12,350.50").hasVisualOverflow)
        tap("Fees")
        waitForText("Balance, payments, and slip submissions")
        assertFalse(layoutOf("SZL 12,350.50").hasVisualOverflow)
    }

    @Test @SignedIn("S1001", "Student#2024")
    fun logOut() {
        closeUpdates()
        after("student/v1/auth/logout") { compose.onNodeWithContentDescription("Log out").performClick() }
        waitForText("Sign In")
        // Signing out must also empty the stored token.
        assertNull(runBlocking { TokenStore(app).tokenFlow.first() })
    }
}
