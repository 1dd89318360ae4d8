/*
 * Builds the Compose UI from two injected services: ThemePreferences chooses the dark or light
 * theme, and AppUpdateManager is asked once for an update offer. StudentPortalNav fills the
 * screen, and any offer appears over it as a dialog. Accepting downloads the package in a
 * coroutine and starts the install intent, or shows a toast if the download fails.
 */
package com.cms.studentportal

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.cms.studentportal.data.ThemeMode
import com.cms.studentportal.data.ThemePreferences
import com.cms.studentportal.ui.StudentPortalNav
import com.cms.studentportal.ui.theme.CmsStudentPortalTheme
import com.cms.studentportal.update.AppUpdateManager
import com.cms.studentportal.util.apiFriendlyError
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Hilt entry point: saved theme, session-driven navigation and the app-update offer. */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var appUpdateManager: AppUpdateManager
    @Inject lateinit var themePreferences: ThemePreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // DARK is used until the stored mode's flow emits, so a saved light theme replaces a
            // brief dark start.
            val mode by themePreferences.modeFlow.collectAsState(initial = ThemeMode.DARK)
            val darkTheme = mode == ThemeMode.DARK
            val scope = rememberCoroutineScope()
            var offer by remember { mutableStateOf<AppUpdateManager.Offer?>(null) }
            // Keyed on Unit, the check runs when the content first composes, not on each
            // recomposition; a null result leaves the dialog hidden.
            LaunchedEffect(Unit) { offer = appUpdateManager.check() }

            CmsStudentPortalTheme(darkTheme) {
                // The toggle runs in the composition's scope; the new mode then comes back through
                // modeFlow and recomposes the theme.
                StudentPortalNav(
                    darkTheme = darkTheme,
                    onToggleTheme = { scope.launch { themePreferences.toggle() } },
                )
                // The text shows versionName, else versionCode, and adds the release notes after a
                // blank line only when they are not null; a mandatory offer has no Later button
                // and ignores outside taps.
                offer?.let { o ->
                    AlertDialog(
                        onDismissRequest = { if (!o.mandatory) offer = null },
                        title = { Text("Update available") },
                        text = {
                            Text(
                                listOfNotNull(
                                    "Version ${o.update.versionName ?: o.update.versionCode} is available.",
                                    o.update.releaseNotes,
                                ).joinToString("\n\n"),
                            )
                        },
                        confirmButton = {
                            TextButton(onClick = {
                                if (!o.mandatory) offer = null
                                scope.launch {
                                    // apkUrl!! throws when the URL is null, and runCatching routes
                                    // that, like any download failure, to the toast; a mandatory
                                    // offer keeps the dialog open during the download.
                                    runCatching { appUpdateManager.download(o.update.apkUrl!!) }
                                        .onSuccess { startActivity(appUpdateManager.installIntent(it)) }
                                        .onFailure {
                                            Toast.makeText(this@MainActivity, apiFriendlyError(it), Toast.LENGTH_LONG).show()
                                        }
                                }
                            }) { Text("Update") }
                        },
                        dismissButton = if (o.mandatory) null else {
                            { TextButton(onClick = { offer = null }) { Text("Later") } }
                        },
                    )
                }
            }
        }
    }
}
