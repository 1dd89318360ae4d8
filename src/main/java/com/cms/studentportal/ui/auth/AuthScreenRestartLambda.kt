/*
 * Implements a two-argument function over a nullable Composer and an Int. It stores the login
 * screen's callbacks, theme flag, view model and two flag ints. On invoke it forwards all of them
 * to authScreensBody, which wraps a LoginScreen call in a composable lambda and calls it with the
 * composer and changed value.
 */
package com.cms.studentportal.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Passes the captured arguments, together with the composer, on to authScreensBody.
class AuthScreenRestartLambda(
    val onLoggedIn: () -> Unit,
    val onApplicantLoggedIn: () -> Unit,
    val onForgot: () -> Unit,
    val onBack: () -> Unit,
    val darkTheme: Boolean,
    val onToggleTheme: () -> Unit,
    val model: AuthViewModel,
    val flags: Int,
    val flags1: Int,
) : Function2<Composer?, Int, Any?> {
    override fun invoke(composer: Composer?, changed: Int): Any? {
        // The argument order must match authScreensBody's parameters exactly, since five of them
        // share the type () -> Unit and a swap would still compile.
        return authScreensBody(onLoggedIn, onApplicantLoggedIn, onForgot, onBack, darkTheme, onToggleTheme, model, flags, flags1, composer, changed)
    }
}

/** Runs LoginScreen with the given composer. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun authScreensBody(
    onLoggedIn: () -> Unit, onApplicantLoggedIn: () -> Unit, onForgot: () -> Unit, onBack: () -> Unit, darkTheme: Boolean,
    onToggleTheme: () -> Unit, vm: AuthViewModel, flags: Int, flags1: Int, composer: Composer?, changed: Int,
): Any? = (@Composable { LoginScreen(onLoggedIn, onApplicantLoggedIn, onForgot, onBack, darkTheme, onToggleTheme, vm) }
    as (Composer?, Int) -> Unit)(composer, changed)
