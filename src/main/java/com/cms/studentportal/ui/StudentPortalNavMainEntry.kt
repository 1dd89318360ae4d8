package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Content of the "main" destination. Shows the main shell; signing out clears
 * the session and returns to "gateway", removing "main" from the back stack.
 */
internal class StudentPortalNavMainEntry(
    private val sessionVm: SessionViewModel,
    private val nav: NavHostController,
    private val darkTheme: Boolean,
    private val onToggleTheme: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Only sessionVm and nav are captured, so a theme change reuses this lambda instead of
        // rebuilding it.
        val onSignOut = remember(sessionVm, nav) {
            {
                sessionVm.markLoggedIn(false)
                nav.navigate("gateway") {
                    // The inclusive pop removes "main" too, so back from "gateway" does not return
                    // to the signed-out shell.
                    popUpTo("main") { inclusive = true }
                }
            }
        }
        MainShell(
            onSignOut,
            darkTheme,
            onToggleTheme
        )
    }
}
