package com.cms.studentportal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import java.io.File
import org.robolectric.Shadows.shadowOf
import stubs.StubBackend

/** Steps the job tests share: scrolling lazy lists, answering file pickers, the More sheet, waiting for the stand-in. */
abstract class JobSteps : PortalTest() {
    /** Brings [text] into the composition, scrolling whichever list holds it. */
    fun reach(text: String) {
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        if (!shows(text)) lists.fetchSemanticsNodes().indices.forEach {
            runCatching { lists[it].performScrollToNode(hasText(text, substring = true)) }
        }
        compose.waitForIdle()
    }

    /** Waits until [text] is shown, scrolling lists to it (a message card above the part in view, say). */
    fun see(text: String) = waitUntil { shows(text) || reach(text).let { shows(text) } }

    /** Taps [button] in the card that shows [card]. */
    fun tapIn(card: String, button: String) {
        reach(card)
        compose.onAllNodes(hasText(button) and hasClickAction() and hasAnySibling(hasText(card))).onFirst()
            .apply { runCatching { performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    /** Fails unless every text is on screen (lists scrolled to each). */
    fun assertShown(vararg texts: String) = texts.forEach { reach(it); check(shows(it)) { "not shown: $it" } }

    fun go(text: String) { reach(text); tap(text) }

    /** Replaces what the field labelled [label] holds. */
    fun retype(label: String, value: String) {
        reach(label)
        compose.onAllNodes(hasText(label) and hasSetTextAction()).onFirst().apply { runCatching { performScrollTo() } }
            .performTextReplacement(value)
    }

    /** Opens [dest] from the shell's More sheet. */
    fun more(dest: String) {
        tap("More")
        waitUntil { shows("Light mode") || shows("Dark mode") }
        compose.onAllNodes(hasText(dest) and hasClickAction()).onLast().performClick() // the sheet's row, not a shortcut
        compose.waitForIdle()
    }

    /** Closes the updates overlay a student with unread notifications meets first. */
    fun closeUpdates() { waitForText("Results published"); tap("Close") }

    /** Taps [button], which opens a GetContent picker, and picks [file] in it. */
    fun pick(button: String, file: File) {
        go(button)
        val shadow = shadowOf(compose.activity)
        val asked = checkNotNull(shadow.nextStartedActivityForResult) { "no picker opened by $button" }
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForIdle()
    }

    /** The next activity the app started, past the file pickers (a chooser's target is unwrapped), waiting for it. */
    fun started(): Intent {
        var next: Intent? = null
        await { next = generateSequence { nextStartedActivity() }.firstOrNull { it.action != Intent.ACTION_GET_CONTENT }; next != null }
        val i = next!!
        return if (i.action == Intent.ACTION_CHOOSER) i.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! else i
    }

    /** How the first node showing exactly [text] was laid out: its colour, whether it was cut. */
    fun layoutOf(text: String): TextLayoutResult {
        reach(text)
        val out = mutableListOf<TextLayoutResult>()
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(out) }
        return out.single()
    }

    /** Whether a node shows exactly [text]. */
    fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    fun file(name: String): File = File(app.filesDir, name).apply {
        writeBytes(if (name.endsWith(".pdf")) "%PDF-1.4\n%%EOF\n".toByteArray() else byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    }

    /** Waits for a condition outside the UI, letting the main looper (where view models resume) run meanwhile. */
    fun await(condition: () -> Boolean) = waitUntil { compose.waitForIdle(); condition() }

    fun count(path: String) = StubBackend.requests.count { it.path.endsWith(path) }

    /** Runs [action] and returns the request to [path] the stand-in received because of it. */
    fun after(path: String, action: () -> Unit): StubBackend.Req {
        val before = count(path)
        action()
        await { count(path) > before }
        return StubBackend.requests.filter { it.path.endsWith(path) }[before]
    }
}
