package com.cms.studentportal.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.applicant.ApplicantPortalScreen

/**
 * Content of the "applicant" destination. Shows the applicant portal; signing
 * out clears the applicant session and returns to "gateway", removing
 * "applicant" from the back stack.
 */
internal class StudentPortalNavApplicantEntry(
    private val sessionVm: SessionViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Keyed on sessionVm and nav, so the same lambda instance is reused across recompositions.
        val onSignOut = remember(sessionVm, nav) {
            {
                sessionVm.markApplicantLoggedIn(false)
                nav.navigate("gateway") {
                    // The inclusive pop removes "applicant" itself, so pressing back on "gateway"
                    // cannot reopen the portal after sign-out.
                    popUpTo("applicant") { inclusive = true }
                }
            }
        }
        ApplicantPortalScreen(onSignOut)
    }
}
