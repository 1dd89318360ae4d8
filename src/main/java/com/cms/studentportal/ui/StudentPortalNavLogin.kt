/*
 * Shows the sign-in screen and, on success, records the session in the view model before
 * navigating. A regular login goes to "main" and an applicant login to "applicant". Forgot
 * password pushes "forgot", and back pops the current entry.
 */
package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.auth.LoginScreen

internal class StudentPortalNavLogin(
    private val sessionVm: SessionViewModel,
    private val nav: NavHostController,
    private val darkTheme: Boolean,
    private val onToggleTheme: () -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val onLogin = remember(sessionVm, nav) {
            {
                sessionVm.markLoggedIn(remember = true)
                // popUpTo with inclusive pops the back stack up to and including "gateway" before
                // "main" is pushed, so those entries are gone when back is pressed from "main".
                nav.navigate("main") { popUpTo("gateway") { inclusive = true } }
            }
        }
        val onApplicantLogin = remember(sessionVm, nav) {
            {
                sessionVm.markApplicantLoggedIn(remember = true)
                // Clears the stack the same way as the regular login, but marks the session as an
                // applicant's and targets "applicant".
                nav.navigate("applicant") { popUpTo("gateway") { inclusive = true } }
            }
        }
        val onForgotPassword = remember(nav) { { nav.navigate("forgot") } }
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        LoginScreen(
            onLoggedIn = onLogin,
            onApplicantLoggedIn = onApplicantLogin,
            onForgot = onForgotPassword,
            onBack = onBack,
            darkTheme = darkTheme,
            onToggleTheme = onToggleTheme,
        )
    }
}
