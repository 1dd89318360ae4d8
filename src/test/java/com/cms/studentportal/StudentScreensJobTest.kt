/*
 * Walks the student shell's screens for two signed-in accounts, driving the Compose UI with
 * JobSteps helpers and checking both what is shown and what StubBackend received. Form submissions
 * are wrapped in after(path), whose result is the recorded request, so its fields and attached
 * files can be asserted. Links, dialling, mail and PDF hand-offs are checked through the intent of
 * the activity started next. The PdfLines shadow, enabled per test with @Config, replaces
 * PdfDocument so the CA marks export can be read back as text lines and its page breaks measured.
 */
package com.cms.studentportal

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.cms.studentportal.ui.theme.CmsBrand
import java.io.File
import java.io.OutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubs.StubBackend

/**
 * The student screens of the shell. S1001 (credit, correspondence modules, marks, a submission without slip)
 * meets the updates overlay first; S1002 (MFA, no notifications, marks filling more than a PDF page) goes straight to the dashboard.
 */
class StudentScreensJobTest : JobSteps() {
    /**
     * Action and data string of the next started activity, with a missing data string read as
     * empty so the pair compares directly.
     */
    private fun startedUri(): Pair<String?, String> = started().let { it.action to it.dataString.orEmpty() }
    /**
     * Depth-first search for the first WebView. A view is returned if it is one; otherwise each
     * child of a ViewGroup is searched in order, and any other view gives null.
     */
    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    /**
     * Both announcements' bodies, authors, dates, audience and expiry must appear on the News
     * screen.
     */
    @Test @SignedIn("S1002", "Secure#5678")
    fun announcements() {
        waitForText("Shortcuts")
        tap("News")
        waitForText("Exam timetable published")
        assertShown("The November examination timetable is out.", "By Registrar M. Shongwe", "2025-10-20", "Expires 2025-11-30",
            "Chapel week", "For Students", "Morning chapel runs daily at 07:30 during chapel week.", "By Chaplain Rev. T. Mamba")
    }

    /**
     * Three profile writes in sequence: details with a photo, a photo alone, then a password
     * change guarded by an emailed OTP.
     */
    @Test @SignedIn("S1002", "Secure#5678")
    fun profile() {
        waitForText("Shortcuts")
        more("Profile")
        waitForText("Sipho Nkosi")
        assertShown("S1002", "No Passport Photo", "1998-09-03", "South African", "Certificate in Christian Ministry")

        go("Edit details")
        retype("Phone", "78129999")
        pick("Add passport photo", file("face.png")); waitForText("Passport photo added")
        val saved = after("v1/profile") { go("Save details") }
        // The details save must be a POST carrying the new phone and exactly one file, under
        // passport_photo_file.
        assertEquals(listOf("POST", "78129999", "passport_photo_file"), listOf(saved.method, saved.s("phone"), saved.files.single().field))
        see("Profile and photo saved")
        await { has("Passport Photo") }
        assertShown("78129999")

        // Changing the photo sends only the file field, with no phone, so the details are not
        // resent.
        val photo = after("v1/profile") { pick("Change Passport Photo", file("new.png")) }
        assertEquals(listOf("passport_photo_file"), photo.files.map { it.field })
        assertFalse("phone" in photo.fields)
        see("Profile photo updated")

        after("password/send-otp") { go("Send OTP") }
        see("OTP sent to your email")
        // The OTP is read from the newest outbox message, the one sent by the Send OTP tap.
        val otp = StubBackend.outbox.last().code
        retype("Current password", "Secure#5678"); retype("New password", "Sipho2026x")
        retype("Confirm password", "Sipho2026x"); retype("OTP", otp)
        val change = after("password/change") { go("Change password") }
        assertEquals(otp, change.s("otp"))
        see("Password updated")
    }

    @Test @SignedIn("S1001", "Student#2024")
    fun semesters() {
        closeUpdates()
        more("Semesters")
        waitForText("Year 1 Semester 1")
        assertShown("2025 Semester 1", "Registered", "Register for next semester")

        // Eligibility is first asked for semester 3. Once that one is registered, the next check
        // asks for 6, the only open semester left.
        go("Year 2 Semester 1") // two semesters are open
        go("Check eligibility")
        waitForText("Session: 2026 Semester 1")
        assertEquals("3", StubBackend.lastRequestTo("semesters/eligibility")!!.s("next_semester_id"))
        tap("Part-Time"); retype("Amount paid", "2500"); retype("Payment date (YYYY-MM-DD)", "2025-12-01")
        pick("Attach payment evidence", file("proof.pdf")); waitForText("Evidence attached")
        val reg = after("semesters/register") { go("Submit registration") }
        // The registration carries the semester, its registration id, the chosen mode and the
        // typed amount, plus one evidence file.
        assertEquals(listOf("3", "301", "Part-Time", "2500"), listOf("semester_id", "sem_reg_id", "learning_mode", "amount").map(reg::s))
        assertEquals(1, reg.files.size)
        see("Registration for Year 2 Semester 1 submitted.")
        // The pending status is drawn in the brand amber colour, read from the text's layout
        // style.
        assertEquals(CmsBrand.amber, layoutOf("Pending approval").layoutInput.style.color)
        assertEquals("6", after("semesters/eligibility") { go("Check eligibility") }.s("next_semester_id")) // the one left

        tapIn("Year 1 Semester 1", "Modules")
        waitForText("Semester modules"); waitForText("Old Testament Survey")
        check(has("THE101") && has("75"))
        tap("Close"); waitUntil { !shows("Semester modules") }

        // The transcript must reach a viewer as a FileProvider PDF, with the file written under
        // the cache's pdfs folder.
        tapIn("Year 1 Semester 1", "Transcript PDF")
        val view = started()
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf", "com.cms.studentportal.fileprovider"),
            listOf(view.action, view.type, view.data?.authority))
        assertEquals("%PDF", File(app.cacheDir, "pdfs/semester_1_transcript.pdf").readText().take(4))

        go("Correspondence report")
        waitForText("Pastoral Counselling")
        check(has("71") && has("Christian Ethics"))
    }

    @Test @SignedIn("S1001", "Student#2024")
    fun correspondenceModules() {
        closeUpdates()
        more("Modules")
        waitForText("CRM201 Pastoral Counselling")
        assertShown("Programme: Diploma in Theology", "Latest: Assignment 2 Assignment - 68", "Default final mark: N/A")
        go("CRM201 Pastoral Counselling")
        waitForText("Published Result")
        assertShown("Mark: 71", "Most Recent Entry", "Mark: 68")
        tap("Close"); waitUntil { !shows("Published Result") }

        go("Request module")
        waitForText("Request Correspondence Module")
        assertShown("CRM202 — Christian Ethics — SZL 700.00", "1. Settle all earlier modules.", "Reach Finance via finance@portal.example")
        tap("Registrar")
        // The registrar link opens a mail draft with a URL-encoded subject.
        assertEquals(Intent.ACTION_SENDTO to "mailto:registrar@portal.example?subject=Correspondence%20Module%20Request", startedUri())
        shadowOf(app).checkActivities(true) // no mail app: the tap is ignored
        tap("Registrar")
        assertShown("Request Correspondence Module")
    }

    /**
     * With PdfLines in place the export is plain text, one drawn line per row. The first five
     * lines therefore give marker, title, semester, module and first mark row in order.
     */
    @Test @SignedIn("S1001", "Student#2024") @Config(shadows = [PdfLines::class])
    fun caMarks() {
        closeUpdates()
        tap("Marks")
        waitForText("Assessments by semester and module")
        assertShown("Year 1 Semester 1", "A · B")
        tap("View")
        waitForText("Old Testament Survey")
        assertShown("2 mark(s)", "0 mark(s)") // Church Music's marks are null
        go("Old Testament Survey")
        waitForText("Essay")
        check(has("Assignment") && has("78"))
        go("Download marks as PDF")
        // The export goes to the app's external Documents folder, and the toast reports its
        // absolute path.
        val pdf = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ca_marks.pdf")
        assertEquals("Saved: ${pdf.absolutePath}", ShadowToast.getTextOfLatestToast())
        val lines = pdf.readLines()
        assertEquals(listOf("%PDF", "CA Marks", "Year 1 Semester 1", "Old Testament Survey", "Test 1 | Test | 72"), lines.take(5))
        check("Year 1 Semester 2" in lines && "Essay | Assignment | 66" in lines)
    }

    /**
     * This account's marks fill more than one page, so the export must start a second page. It
     * must also never draw text below y=800 on any page.
     */
    @Test @SignedIn("S1002", "Secure#5678") @Config(shadows = [PdfLines::class])
    fun caMarksPdfBreaksPagesBeforeHeadings() {
        waitForText("Shortcuts")
        tap("Marks")
        waitForText("Assessments by semester and module")
        // lowest lives in the companion object and carries over between exports, so it is reset to
        // measure only this one.
        PdfLines.lowest = 0f
        go("Download marks as PDF")
        check(ShadowToast.getTextOfLatestToast().startsWith("Saved: "))
        val lines = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ca_marks.pdf").readLines()
        check(PdfLines.pages > 1 && "Christian Leadership" in lines)
        check(PdfLines.lowest <= 800f) { "text drawn at y=${PdfLines.lowest}, past the page's last line" }
    }

    @Test @SignedIn("S1001", "Student#2024")
    fun fees() {
        closeUpdates()
        tap("Fees")
        waitForText("Balance, payments, and slip submissions")
        assertShown("SZL 500.00", "Account in credit", "SZL 6,000.00", "Approved", "#701")

        // Evidence for the submission without a slip goes out as submission 701 with one file.
        val missing = after("fees/upload-missing-slip") { pick("Upload evidence", file("slip.png")) }
        assertEquals("701" to 1, missing.s("submission_id") to missing.files.size)
        see("Evidence uploaded")
        go("View slip")
        val (action, link) = startedUri()
        check(action == Intent.ACTION_VIEW && link.startsWith("https://portal.example/slips/701?key=")) { link }
        val (status, slipBytes) = get(link) // opened outside the app, without its token
        assertEquals(200, status); assertArrayEquals(File(app.filesDir, "slip.png").readBytes(), slipBytes)
        // A guessed key must be refused with 403, so the link only works with the key the app was
        // given.
        assertEquals(403, get(link.substringBefore("key=") + "key=guessed").first)
        go("Dismiss"); waitUntil { !shows("Evidence uploaded") }

        go("Submit payment slip")
        go("Tuition"); go("EFT"); retype("Amount", "700"); retype("Payment date (YYYY-MM-DD)", "2025-11-02"); go("Year 1 Semester 2")
        pick("Attach slip", file("slip2.pdf")); waitForText("Slip attached")
        val slip = after("fees/submit-slip") { go("Send slip") }
        // Choosing the second semester sends semester_id 2, alongside the picked description and
        // method and the typed amount and date.
        assertEquals(listOf("Tuition", "EFT", "700", "2025-11-02", "2"),
            listOf("description", "payment_method", "amount", "payment_date", "semester_id").map(slip::s))
        assertEquals(1, slip.files.size)
        see("Slip submitted (#1001)")
        assertShown("#1001")
    }

    @Test @SignedIn("S1002", "Secure#5678")
    fun library() {
        waitForText("Shortcuts")
        more("Library")
        waitForText("Digital Library")
        // Search filters the list as typed; waitUntil covers the filter applying after input.
        retype("Search title, author or category", "history")
        waitUntil { !shows("Introduction to Biblical Hebrew") }
        assertShown("Church History: The First Centuries")
        // Read online records a library/book request for book 2 before opening the in-app reader.
        assertEquals("2", after("library/book") { go("Read online") }.s("book_id"))
        waitForText("S1002 Sipho Nkosi")
        // The reader is found by walking the activity's view tree, since a WebView is not a
        // Compose node.
        val reader = checkNotNull(compose.activity.window.decorView.webView())
        assertEquals("https://portal.example/library/books/2.pdf", shadowOf(reader).lastLoadedUrl)
        get(shadowOf(reader).lastLoadedUrl).let { (status, page) -> check(status == 200 && "Church History: The First Centuries" in String(page)) }
        tap("Close")
        waitForText("Church History: The First Centuries")
        assertFalse(shows("Introduction to Biblical Hebrew"))
        go("Open link")
        assertEquals(Intent.ACTION_VIEW to "https://portal.example/links/journals", startedUri())
    }

    @Test @SignedIn("S1002", "Secure#5678")
    fun about() {
        waitForText("Shortcuts")
        more("About")
        waitForText("About College")
        assertShown("Plot 14, Church Road, Manzini, Eswatini", "Ministry of Education and Training",
            "Accredited by the Eswatini Higher Education Council")
        go("Phone: +268 2505 1000")
        // The dialled number drops the spaces shown on screen.
        assertEquals(Intent.ACTION_DIAL to "tel:+26825051000", startedUri())
        go("info@portal.example")
        assertEquals(Intent.ACTION_SENDTO to "mailto:info@portal.example", startedUri())
        go("Social Media")
        assertEquals(Intent.ACTION_VIEW to "https://portal.example/social", startedUri())
        shadowOf(app).checkActivities(true) // no browser or mail app: the taps are ignored
        go("Social Media"); go("info@portal.example")
        assertShown("About College")
    }
}

/** PdfDocument renders through native code the JVM lacks: this shadow keeps the text lines drawn on its pages and writes them out. */
@Implements(PdfDocument::class)
class PdfLines {
    /**
     * Text collected from every page in drawing order, starting with %PDF so the written file
     * opens with the usual header.
     */
    private val lines = mutableListOf("%PDF")

    /**
     * Builds a real Page through its non-public constructor, giving it a Canvas that records only
     * each drawText call's text and the largest baseline y. pages is set to the number of the page
     * just started, so it equals the page count only when numbering starts at 1.
     */
    @Implementation fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page =
        PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }
            .newInstance(object : Canvas() {
                override fun drawText(text: String, x: Float, y: Float, paint: Paint) { lines += text; lowest = maxOf(lowest, y) }
            }, info).also { pages = info.pageNumber }

    /**
     * No work is needed: the lines were recorded as they were drawn.
     */
    @Implementation fun finishPage(page: PdfDocument.Page) {}

    /**
     * Writes all recorded lines joined by newlines, so readLines() in the tests gets one entry per
     * drawn text.
     */
    @Implementation fun writeTo(out: OutputStream) = out.write(lines.joinToString("\n").toByteArray())

    /**
     * Static so tests can read and reset the values without a handle on the shadow instance;
     * neither is reset between exports unless a test does it.
     */
    companion object {
        /** The lowest baseline drawn (points from a page's top) and the last page number started. */
        var lowest = 0f
        var pages = 0
    }
}
