package com.cms.studentportal.ui.auth

import androidx.compose.runtime.Composer

// Passes the captured arguments, together with the composer, on to authScreensBody.
class AuthScreenRestartLambda(
    val onAction0: () -> Unit,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val showPassword: Boolean,
    val onAction4: () -> Unit,
    val model: AuthViewModel,
    val flags: Int,
    val flags1: Int,
) : Function2<Composer?, Int, Any?> {
    /**
     * Only the composer and the changed bits differ from call to call; every other argument is the
     * value captured when this object was built.
     */
    override fun invoke(composer: Composer?, changed: Int): Any? {
        return authScreensBody(onAction0, onAction1, onAction2, onAction3, showPassword, onAction4, model, flags, flags1, composer, changed)
    }
}
