/*
 * Exercises view models and data stores directly, without the UI, to pin down the rules behind
 * start routing, theme persistence, the update offer, pull-to-refresh and the transcript PDF
 * download. Tests build each object over the app context and StubBackend. They then call idleUntil
 * so the asynchronous work settles before its state flows are read. StubBackend's appUpdate object
 * and recorded requests are shared with the code under test, so each step changes the served data
 * or counts requests to see the effect.
 */
package com.cms.studentportal

import android.content.Intent
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.cms.studentportal.data.ThemeMode
import com.cms.studentportal.data.ThemePreferences
import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.data.themeDataStore
import com.cms.studentportal.di.AppModule
import com.cms.studentportal.update.AppUpdateManager
import com.cms.studentportal.ui.SessionViewModel
import com.cms.studentportal.ui.main.MainViewModel
import com.cms.studentportal.ui.semesters.SemestersViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StubBackend

/** Session start route, theme toggle, update offer, the shell's pull refresh and the transcript PDF probe. */
class StateRulesTest : AppTest() {
    /**
     * Clears the store and saves the given token and type, with a missing type saved as empty. It
     * then starts a fresh SessionViewModel and names the screen it would open.
     */
    private fun route(token: String?, type: String?): String {
        runBlocking {
            val store = TokenStore(app)
            store.clearToken()
            if (token != null) store.saveToken(token, type ?: "")
        }
        val vm = SessionViewModel(TokenStore(app))
        // The login flags are read only after ready, once the stored session has been looked up.
        idleUntil { vm.ready.value }
        // applicantLoggedIn is checked first, so an applicant session is reported as applicant
        // even if loggedIn is also set.
        return if (vm.applicantLoggedIn.value) "applicant" else if (vm.loggedIn.value) "main" else "gateway"
    }

    @Test fun sessionStartRoute() {
        assertEquals("gateway", route(null, null))
        assertEquals("main", route("t1", "student"))
        assertEquals("applicant", route("t2", "applicant"))
        assertEquals("gateway", route(" ", "applicant")) // a blank token is no session
        assertEquals("main", route("t3", "Applicant")) // only the exact "applicant" type opens the applicant portal
    }

    /**
     * An absent value reads dark, toggle flips between the two modes, and setMode is persisted for
     * a new instance to read.
     */
    @Test fun themeToggle() = runBlocking {
        val prefs = ThemePreferences(app)
        assertEquals(ThemeMode.DARK, prefs.modeFlow.first()) // nothing saved: dark
        prefs.toggle(); assertEquals(ThemeMode.LIGHT, prefs.modeFlow.first())
        prefs.toggle(); assertEquals(ThemeMode.DARK, prefs.modeFlow.first())
        prefs.setMode(ThemeMode.LIGHT); assertEquals(ThemeMode.LIGHT, ThemePreferences(app).modeFlow.first())
        // Writes an unrecognised string straight under the theme key, to see how ThemePreferences
        // reads a value it never wrote.
        app.themeDataStore.edit { it[stringPreferencesKey("theme_mode")] = "sepia" }
        assertEquals(ThemeMode.DARK, prefs.modeFlow.first()) // an unknown value reads dark ...
        prefs.toggle(); assertEquals(ThemeMode.LIGHT, prefs.modeFlow.first()) // ... and toggles to light
    }

    /**
     * Walks the offer rules in order, each serve() building on the fields left by the one before.
     * An offer needs a higher versionCode and a non-blank apkUrl. It is mandatory when flagged or
     * when this build is below minSupportedVersionCode.
     */
    @Test fun updateOffer() = runBlocking {
        val updates = AppUpdateManager(app, studentApi(), TokenStore(app), AppModule.provideOkHttp(TokenStore(app)))
        // Merges overrides into StubBackend.appUpdate: Int and Boolean values become JSON numbers
        // and booleans, anything else a JSON string.
        fun serve(vararg p: Pair<String, Any>) {
            StubBackend.appUpdate = JsonObject(StubBackend.appUpdate + p.associate { (k, v) ->
                k to when (v) { is Int -> JsonPrimitive(v); is Boolean -> JsonPrimitive(v); else -> JsonPrimitive("$v") } })
        }
        assertNull(updates.check()) // same versionCode as this build
        serve("versionCode" to 20, "apkUrl" to " ")
        assertNull(updates.check()) // nothing to download
        serve("apkUrl" to "https://portal.example/api/student/v1/app-update/apk")
        assertFalse(updates.check()!!.mandatory)
        serve("mandatory" to true)
        assertTrue(updates.check()!!.mandatory)
        serve("mandatory" to false, "minSupportedVersionCode" to 20) // this build is below the minimum
        assertTrue(updates.check()!!.mandatory)
        // Dropping versionCode to 18 gives no offer, even though minSupportedVersionCode is still
        // 20 from the step above.
        serve("versionCode" to 18)
        assertNull(updates.check())
    }

    /**
     * Three phases follow. A failing pull refresh keeps the loaded bootstrap, a plain refresh
     * clears it, and a pull refresh with nothing loaded acts as a full load with the spinner.
     */
    @SignedIn("S1001", "Student#2024")
    @Test fun pullRefreshKeepsContent() {
        val vm = MainViewModel(studentRepo())
        idleUntil { !vm.state.value.loading }
        val loaded = vm.state.value.bootstrap!!
        assertEquals("Thandi", loaded.student?.firstName)
        assertNotNull(vm.state.value.metrics)

        runBlocking { TokenStore(app).saveToken("expired-token") } // the server now refuses the session
        // A pull sets refreshing, not loading, and leaves the old bootstrap in place.
        vm.refresh(fromPull = true)
        assertTrue(vm.state.value.refreshing)
        assertSame(loaded, vm.state.value.bootstrap) // still shown while refreshing
        idleUntil { !vm.state.value.refreshing }
        assertSame(loaded, vm.state.value.bootstrap) // kept after the failure, with the error beside it
        // The error text is expected to carry the HTTP status, here 401 for the refused token.
        assertTrue(vm.state.value.error!!.contains("401"))

        vm.refresh() // not a pull: the content goes
        assertNull(vm.state.value.bootstrap)
        idleUntil { vm.state.value.error != null }
        assertNull(vm.state.value.bootstrap)
        assertFalse(vm.state.value.loading) // the error alone, no spinner beside it

        // Restores a valid session before the last phase.
        saveToken("S1001", "Student#2024")
        vm.refresh(fromPull = true) // nothing shown yet: a full load
        assertTrue(vm.state.value.loading)
        assertNull(vm.state.value.error)
        idleUntil { vm.state.value.bootstrap != null }
        assertEquals("Thandi", vm.state.value.bootstrap?.student?.firstName)
        assertNull(vm.state.value.error)
    }

    /**
     * Each openTranscriptPdf call first sends a probe request. A refusal becomes the msg text and
     * no download follows. An accepted probe downloads the PDF into the cache and launches a
     * chooser.
     */
    @SignedIn("S1001", "Student#2024")
    @Test fun transcriptPdfProbe() {
        val vm = SemestersViewModel(app, studentRepo())
        // Clears the last message first, so a null result means this call set none, then waits for
        // pdfBusy to drop.
        fun open(semester: Int, correspondence: Boolean): String? {
            vm.clearMsg()
            vm.openTranscriptPdf(semester, correspondence)
            idleUntil { !vm.pdfBusy.value }
            return vm.msg.value
        }
        // Counts real downloads only: requests whose path ends in -pdf and whose query lacks
        // probe.
        fun downloads() = StubBackend.requests.count { it.path.endsWith("-pdf") && "probe" !in it.query }

        assertEquals("Semester results are not yet published.", open(2, false))
        assertEquals("No correspondence report available yet.", open(1, true))
        assertEquals("Semester not found.", open(99, false))
        assertEquals(0, downloads()) // a refusing probe stops the download

        assertNull(open(1, false)) // published: downloaded and handed to a PDF viewer
        val chooser = nextStartedActivity()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual view intent, which carries the PDF type, the FileProvider
        // uri and the read grant.
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", view.type)
        assertEquals("com.cms.studentportal.fileprovider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(File(app.cacheDir, "pdfs/semester_1_transcript.pdf").readText().startsWith("%PDF"))

        assertNull(open(9, true)) // correspondence report with a final mark
        // Two downloads in all, the semester 1 transcript and the semester 9 report; the three
        // refused probes added none.
        assertEquals(2, downloads())
        assertFalse(vm.pdfBusy.value)
    }
}
