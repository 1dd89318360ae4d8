// Start launcher: starts the backend STAND-IN (StubBackend, not the college's server), then the app's MainActivity
// under Robolectric; saves the first screen as target/start-screen.png and prints its text. With
// -Dstart.user=... -Dstart.password=... it also signs in (MFA code read from the stand-in's outbox) and saves
// target/start-signed-in.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cms.studentportal.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    init { StubBackend.start() } // before the rule launches MainActivity and the app builds its OkHttpClient

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun shows(vararg texts: String) =
        texts.any { compose.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun waitFor(vararg texts: String) {
        runCatching { compose.waitUntil(30_000) { shows(*texts) } }
        compose.waitForIdle()
    }

    private fun shot(file: String) {
        val view = compose.activity.window.decorView // drawn in software: Robolectric's native graphics renders it
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            n.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("==== $file ====\n" + texts.filter { it.isNotBlank() }.joinToString("\n") + "\n====")
    }

    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()

    @Test fun start() {
        waitFor(StubBackend.collegeName)
        shot("target/start-screen.png")
        val user = System.getProperty("start.user") ?: return
        tap("Sign In"); waitFor("Username or email")
        compose.onAllNodesWithText("Username or email").onFirst().performTextInput(user)
        compose.onAllNodesWithText("Password").onFirst().performTextInput(System.getProperty("start.password").orEmpty())
        tap("Sign in")
        waitFor("MFA code", "Shortcuts", "Applicant Portal")
        if (shows("MFA code")) {
            compose.onAllNodesWithText("MFA code").onFirst().performTextInput(StubBackend.outbox.last().code)
            tap("Continue"); waitFor("Shortcuts")
        }
        shot("target/start-signed-in.png")
    }
}
