/*
 * Shows the first application section. Back pops the current entry, and the sign-in link moves to
 * "login".
 */
package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.apply.SectionAScreen

internal class StudentPortalNavSectionA(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // Without inclusive, popUpTo keeps "gateway" but drops everything above it, so back from
        // "login" lands on "gateway" rather than this section.
        val onLogin = remember(nav) { { nav.navigate("login") { popUpTo("gateway") } } }
        SectionAScreen(onBack = onBack, onGoSignIn = onLogin)
    }
}
