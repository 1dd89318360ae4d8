/*
 * Shows the reset-password screen. Its only callback pops the current entry off the held
 * controller's back stack, returning to the previous entry.
 */
package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.auth.ResetPasswordScreen

internal class StudentPortalNavReset(
    private val nav: NavHostController,
) {
    /**
     * The scope and entry parameters are unused; they only give this the shape of a navigation
     * destination's content lambda.
     */
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        ResetPasswordScreen(onBack = onBack)
    }
}
