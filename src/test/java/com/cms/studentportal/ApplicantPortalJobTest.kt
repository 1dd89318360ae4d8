/*
 * Compose UI tests that start already signed in as an applicant and drive MainActivity through two
 * jobs: filling in and submitting an application, then taking up an offer and sending payment
 * evidence. Each step acts through the JobSteps helpers and then checks both the screen and the
 * request StubBackend received. after(path) returns the request an action caused, and s(field)
 * reads a value from it. The steps depend on each other, so their order matters.
 */
package com.cms.studentportal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import stubs.StubBackend

/** The applicant portal, from a draft to a submitted application, and an offer taken up with payment evidence. */
class ApplicantPortalJobTest : JobSteps() {

    /**
     * SignedIn makes the base rule log in and save an applicant token before the activity starts,
     * so the test opens straight onto the application.
     */
    @Test @SignedIn("lindiwe.applicant@mail.example", "Apply#2025", applicant = true)
    fun draftToSubmittedThenPasswordAndSignOut() {
        waitForText("Application APP-2026-0001")
        assertShown("Lindiwe Mdluli", "Status: Draft", "Intake: January 2026", "Contact: admissions@portal.example",
            "ID copy: id_copy.pdf Uploaded", "Passport photo: Not uploaded")

        retype("Last name", "Mdluli-Dube")
        // after waits for a new request to that path and returns it, so this checks what was sent
        // and not only what is shown.
        assertEquals("Mdluli-Dube", after("portal/personal") { tap("Save personal details") }.s("last_name"))
        waitForText("Lindiwe Mdluli-Dube") // reloaded: forms hold the saved values again
        type("Programme", "Diploma in Theology")
        tap("Part-Time")
        // Tapping the option selects the learning mode, and its label is sent exactly as
        // "Part-Time".
        assertEquals("Part-Time", after("portal/section-b") { tap("Save Section B") }.s("learning_mode"))
        waitForText("Programme: Diploma in Theology")
        type("Highest qualification", "SGCSE"); type("Institution", "Nhlangano High"); type("Year completed", "2024")
        assertEquals("Nhlangano High", after("portal/section-c") { tap("Save Section C") }.s("institution"))

        // go scrolls to the control before tapping it, which plain tap only attempts on the node
        // it finds first.
        assertEquals("id_copy", after("portal/delete-document") { go("Delete ID copy") }.s("doc_type"))
        waitForText("ID copy: Not uploaded")
        // waitForText matches substrings, so the prefix matches a stored file name whatever suffix
        // follows it.
        pick("Upload Passport photo", file("me.png")); waitForText("Passport photo: passport_photo_")
        pick("Upload ID copy", file("id.pdf")); waitForText("ID copy: id_copy_")
        pick("Upload Highest certificate", file("cert.pdf")); waitForText("Highest certificate: certificate_")
        // Upload requests arrive in the order the files were picked.
        assertEquals(listOf("passport_photo", "id_copy", "certificate"),
            StubBackend.requests.filter { it.path.endsWith("portal/upload") }.map { it.s("doc_type") })
        // This counts the files the backend holds for the signed-in account under the multipart
        // field "file".
        assertEquals(3, StubBackend.uploads.count { it.owner == "lindiwe.applicant@mail.example" && it.field == "file" })

        go("Confirm attestation"); waitForText("Attestation recorded")
        go("Submit application"); waitForText("Status: Submitted")
        assertShown("Application submitted", "Highest qualification: SGCSE")
        // Once the application is submitted, the edit and upload controls are gone, so the form is
        // locked.
        assertFalse(shows("Save personal details") || shows("Upload ID copy"))

        type("Current password", "Apply#2025"); type("New password", "Lindiwe2026"); type("Confirm new password", "Lindiwe2026")
        // The change-password request carries the new password as new_password.
        assertEquals("Lindiwe2026", after("portal/change-password") { go("Change password") }.s("new_password"))
        waitForText("Password changed")

        // Sign out must reach the logout endpoint, and only then does the gateway's Sign In show
        // again.
        after("applicant/v1/auth/logout") { go("Sign out") }
        waitForText("Sign In")
    }

    /**
     * A second account whose application already holds an offer.
     */
    @Test @SignedIn("bongani.offer@mail.example", "Offer#2025", applicant = true)
    fun offerTakenUpWithPaymentEvidence() {
        waitForText("Application APP-2026-0002")
        assertShown("Offer made")
        tap("Certificate in Christian Ministry")
        val decision = after("portal/offer-decision") { go("Accept offer") }
        // Decision and chosen programme are compared as one pair, so a mismatch in either fails
        // the same assertion.
        assertEquals("accept" to "Certificate in Christian Ministry", decision.s("decision") to decision.s("selected_program"))
        waitForText("Recommended programme accepted")
        // The amount is typed with a thousands separator.
        type("Amount", "1,250.50"); type("Payment date (YYYY-MM-DD)", "2025-11-03")
        pick("Choose evidence", file("deposit.pdf")); waitForText("payment_evidence_")
        val paid = after("portal/recommended-payment") { go("Submit recommended payment") }
        // The separator is stripped before sending ("1,250.50" goes as "1250.50"), the date goes
        // unchanged, and the evidence is the request's only file part.
        assertEquals(listOf("1250.50", "2025-11-03", "payment_evidence"), listOf(paid.s("amount"), paid.s("payment_date"), paid.files.single().field))
        waitForText("Payment submitted")
        // After payment, its status reads Pending.
        assertShown("Pending")
    }
}
