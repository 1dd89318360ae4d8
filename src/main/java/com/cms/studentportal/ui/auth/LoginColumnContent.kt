/*
 * Renders the sign-in column of the login screen, showing either a username-and-password form or
 * an MFA code form depending on whether the observed UI state carries an MFA challenge. All input
 * text and the password-visibility flag live in MutableState holders owned by the caller; this
 * code only reads and writes them. Buttons pass the typed values to the view model, and the
 * results come back through the state as loading, challenge, error and info values.
 * Forgot-password and leaving the screen are handed to caller callbacks.
 */
package com.cms.studentportal.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.theme.CmsColors

/**
 * Keeps no state of its own: every field is a reference passed in, and Content reads each holder's
 * value during composition, so changes to any of them redraw the column.
 */
internal class LoginColumnContent(
    private val vm: AuthViewModel,
    private val state: State<AuthUiState>,
    private val mfaCode: MutableState<String>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val showPass: MutableState<Boolean>,
    private val onForgot: () -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        // A non-null challenge replaces the whole credential form; the username and password
        // holders keep their values while hidden.
        if (state.value.mfaChallenge != null) {
            Text("Verify", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(6.dp))
            Text(
                "Enter your MFA code to continue.",
                color = CmsColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))
            PortalTextField(
                value = mfaCode.value,
                // Keep digits only, at most 8 of them
                onValueChange = { mfaCode.value = it.filter(Char::isDigit).take(8) },
                label = "MFA code",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            Spacer(Modifier.height(18.dp))
            // Disabled while loading, which blocks a second verifyMfa call until the first
            // finishes, and while the code is empty.
            GradientButton(
                text = "Continue",
                enabled = !state.value.loading && mfaCode.value.isNotBlank(),
                loading = state.value.loading,
                onClick = { vm.verifyMfa(mfaCode.value) },
            )
            // This Back leaves the MFA step through the view model, not through the onBack
            // callback used by the credential form.
            QuietTextButton("Back") { vm.clearMfa() }
        } else {
            Text("Sign in", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(18.dp))
            PortalTextField(
                value = username.value,
                onValueChange = { username.value = it },
                label = "Username or email",
            )
            Spacer(Modifier.height(14.dp))
            // The password is masked unless showPass is true; the trailing toggle receives the
            // same holder, so flipping it redraws this field.
            PortalTextField(
                value = password.value,
                onValueChange = { password.value = it },
                label = "Password",
                visualTransformation = if (showPass.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = { AuthScreensLoginPasswordToggle(showPass)() },
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                QuietTextButton("Forgot password?") { onForgot() }
                QuietTextButton("Back") { onBack() }
            }
            Spacer(Modifier.height(10.dp))
            // Both fields must contain non-whitespace text, so a password of only spaces keeps the
            // button disabled; the values are sent as typed, without trimming.
            GradientButton(
                text = "Sign in",
                enabled = !state.value.loading && username.value.isNotBlank() && password.value.isNotBlank(),
                loading = state.value.loading,
                onClick = { vm.login(username.value, password.value) },
            )
        }
        // Error and info messages follow either form, each only when non-null; both can show at
        // once, error first.
        if (state.value.error != null) {
            Spacer(Modifier.height(14.dp))
            Text(state.value.error!!, color = CmsColors.rose, style = MaterialTheme.typography.bodyMedium)
        }
        if (state.value.info != null) {
            Spacer(Modifier.height(14.dp))
            Text(state.value.info!!, color = CmsColors.emerald, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
