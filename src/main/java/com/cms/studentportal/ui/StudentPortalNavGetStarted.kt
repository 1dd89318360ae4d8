/*
 * Shows the entry screen, passing the theme state through unchanged, and routes its two actions
 * forward. Sign-in pushes "login" and apply pushes "sectionA", both on top of the current entry,
 * so back returns here.
 */
package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.gateway.GetStartedScreen

internal class StudentPortalNavGetStarted(
    private val darkTheme: Boolean,
    private val onToggleTheme: () -> Unit,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        // Lambdas are remembered against nav so the screen receives stable callbacks across
        // recompositions.
        val onLogin = remember(nav) { { nav.navigate("login") } }
        val onSectionA = remember(nav) { { nav.navigate("sectionA") } }
        GetStartedScreen(
            darkTheme = darkTheme,
            onToggleTheme = onToggleTheme,
            onSignIn = onLogin,
            onApply = onSectionA,
        )
    }
}
