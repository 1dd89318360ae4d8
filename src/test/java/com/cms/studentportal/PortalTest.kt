package com.cms.studentportal

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.data.dataStore
import com.cms.studentportal.data.themeDataStore
import com.cms.studentportal.di.AppModule
import com.cms.studentportal.data.repository.ApplicantRepository
import com.cms.studentportal.data.repository.StudentRepository
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubBackend

/** Signs in at the stand-in (MFA code from its outbox) and stores the token in the app's TokenStore before MainActivity starts. */
@Target(AnnotationTarget.FUNCTION)
annotation class SignedIn(val user: String, val password: String, val applicant: Boolean = false)

/**
 * Base of the view-model tests: the backend stand-in runs (reset to its seed for every test) and the app's stores
 * hold no token, base URL or theme.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: Application get() = ApplicationProvider.getApplicationContext()
    protected open fun finish() {}

    @get:Rule(order = 0)
    val prepare = TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                StubBackend.start()
                StubBackend.reset()
                runBlocking {
                    app.dataStore.edit { it.clear() }
                    app.themeDataStore.edit { it.clear() }
                }
                // FileProvider keeps each authority's roots (an earlier test's files/cache dirs) in a static map
                (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
                description.getAnnotation(SignedIn::class.java)?.let { saveToken(it.user, it.password, it.applicant) }
                try { base.evaluate() } finally { finish() }
            }
        }
    }

    /** The activity started last by the app (Robolectric records startActivity calls). */
    fun nextStartedActivity() = shadowOf(app).nextStartedActivity

    /** The app's own API and repositories, wired by AppModule's providers, for view-model tests. */
    fun studentApi() = TokenStore(app).let { store ->
        AppModule.provideStudentApi(AppModule.provideStudentRetrofit(AppModule.provideOkHttp(store), AppModule.provideJson(), store))
    }

    fun studentRepo() = StudentRepository(studentApi(), TokenStore(app))

    fun applicantRepo() = TokenStore(app).let { store ->
        ApplicantRepository(AppModule.provideApplicantApi(
            AppModule.provideApplicantRetrofit(AppModule.provideOkHttp(store), AppModule.provideJson())), store)
    }

    /** Runs the main looper (where view models resume) until [condition] holds. */
    fun idleUntil(ms: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $ms ms" }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Signs in at the stand-in over HTTP and stores the token as the app would. */
    fun saveToken(user: String, password: String, applicant: Boolean = false) {
        val api = "https://portal.example/api/${if (applicant) "applicant" else "student"}/v1/"
        var res = post(api + "auth/login", """{"username":"$user","password":"$password"}""")
        res["mfa_challenge"]?.let {
            res = post(api + "auth/mfa", """{"mfa_challenge":${it},"mfa_code":"${StubBackend.outbox.last().code}"}""")
        }
        val token = res.getValue("token").jsonPrimitive.content
        runBlocking { TokenStore(app).saveToken(token, if (applicant) "applicant" else "student") }
    }

    /** A plain GET, as a viewer outside the app sends it (no bearer token): status and body. */
    fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body!!.bytes() }

    fun post(url: String, body: String): JsonObject = OkHttpClient().newCall(
        Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject }
}

/** Base of the app tests: as [AppTest], then MainActivity starts (the compose rule launches it). */
abstract class PortalTest : AppTest() {
    private var relaunched: ActivityScenario<MainActivity>? = null
    override fun finish() { relaunched?.close() }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits (network included) until [text] is on screen; fails after [ms]. */
    fun waitForText(text: String, ms: Long = 20_000) {
        compose.waitUntil(ms) { shows(text) }
        compose.waitForIdle()
    }

    fun waitUntil(ms: Long = 20_000, condition: () -> Boolean) {
        compose.waitUntil(ms, condition)
        compose.waitForIdle()
    }

    /** Clicks the first clickable node showing [text] (scrolled into view where it scrolls). */
    fun tap(text: String) {
        val node = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, value: String) {
        val node = compose.onAllNodesWithText(label).onFirst()
        runCatching { node.performScrollTo() }
        node.performTextInput(value)
    }

    /** From the gateway: Sign In, fill the form, Sign in; for an MFA account, enters the code the stand-in e-mailed. */
    fun signIn(user: String, password: String) {
        waitForText("Sign In")
        tap("Sign In")
        waitForText("Username or email")
        type("Username or email", user)
        type("Password", password)
        tap("Sign in")
        waitUntil { shows("MFA code") || shows("Shortcuts") || shows("Applicant Portal") || shows("Invalid") }
        if (shows("MFA code")) {
            type("MFA code", StubBackend.outbox.last().code)
            tap("Continue")
        }
    }

    /** Ends the running MainActivity and starts a new one (same process and stores), as a user reopening the app. */
    fun restart() {
        (relaunched ?: compose.activityRule.scenario).close()
        relaunched = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

}
