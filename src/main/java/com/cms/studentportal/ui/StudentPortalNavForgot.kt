/*
 * Shows the forgot-password screen and maps its callbacks onto the held navigation controller.
 * Back pops the current entry, and the token reset action pushes the "reset" route.
 */
package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.auth.ForgotPasswordScreen

internal class StudentPortalNavForgot(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        // Keyed on nav, so recompositions reuse one lambda until the controller changes.
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        val onReset = remember(nav) { { nav.navigate("reset") } }
        ForgotPasswordScreen(onBack = onBack, onResetWithToken = onReset)
    }
}
