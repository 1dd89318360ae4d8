/*
 * Draws the forgot-password form inside a column: an email field, a send button, two text links
 * and status messages. The caller owns the email text as a MutableState, so typing writes back to
 * it and it survives recomposition. authState is read on every composition to set the button's
 * enabled and loading look and to show the messages. Send passes the current email to
 * viewModel.forgot, and the links just call the supplied callbacks.
 */
package com.cms.studentportal.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.theme.CmsColors

internal class AuthScreensForgotPasswordColumn(
    private val viewModel: AuthViewModel,
    private val onResetWithToken: () -> Unit,
    private val onBack: () -> Unit,
    private val email: MutableState<String>,
    private val authState: State<AuthUiState>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        PortalTextField(value = email.value, onValueChange = { email.value = it }, label = "Email",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        Spacer(Modifier.height(18.dp))
        // The button stays disabled while a request is loading, which blocks a second send. It is
        // also disabled when the email is blank or only whitespace, so a value like "  " keeps it
        // off.
        GradientButton("Send link", onClick = { viewModel.forgot(email.value) },
            enabled = !authState.value.loading && email.value.isNotBlank(),
            loading = authState.value.loading)
        QuietTextButton("I have a reset token", onClick = onResetWithToken)
        QuietTextButton("Back to sign in", onClick = onBack)
        // Info and error are checked separately, so both show, info first, if both are set. Each
        // adds its 8dp spacer only when its text is present.
        authState.value.info?.let {
            Spacer(Modifier.height(8.dp)); Text(it, color = CmsColors.emerald)
        }
        authState.value.error?.let {
            Spacer(Modifier.height(8.dp)); Text(it, color = CmsColors.rose)
        }
    }
}
