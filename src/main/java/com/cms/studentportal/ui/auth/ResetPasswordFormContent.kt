/*
 * Lays out the reset-password inputs, each bound to a MutableState holder owned by the caller, and
 * passes the three typed values to vm.reset when the button is pressed. The caller's uiState
 * controls whether the button is enabled, its loading spinner, and the info and error lines shown
 * beneath.
 */
package com.cms.studentportal.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.theme.CmsColors

/** Body of the reset-password card: token, new password, confirmation and submit/back actions. */
@Composable
internal fun ColumnScope.ResetPasswordFormContent(
    vm: AuthViewModel,
    onBack: () -> Unit,
    tokenState: MutableState<String>,
    passwordState: MutableState<String>,
    confirmState: MutableState<String>,
    uiState: State<AuthUiState>,
) {
    // Each field writes straight into its caller-owned state, so what is typed lasts as long as
    // the caller keeps those holders.
    PortalTextField(
        value = tokenState.value,
        onValueChange = { tokenState.value = it },
        label = "Reset token",
    )
    Spacer(Modifier.height(12.dp))

    PortalTextField(
        value = passwordState.value,
        onValueChange = { passwordState.value = it },
        label = "New password (min 8)",
        visualTransformation = PasswordVisualTransformation(),
    )
    Spacer(Modifier.height(12.dp))

    PortalTextField(
        value = confirmState.value,
        onValueChange = { confirmState.value = it },
        label = "Confirm password",
        visualTransformation = PasswordVisualTransformation(),
    )
    Spacer(Modifier.height(18.dp))

    // The button is enabled only when nothing is loading, the token is not blank, the password has
    // at least 8 characters and the confirmation is not blank. For example, "abc12345" (8
    // characters) passes and "abc1234" (7) does not. Password and confirmation are not compared
    // here; both go to vm.reset exactly as typed.
    GradientButton(
        text = "Update password",
        onClick = {
            vm.reset(
                tokenState.value,
                passwordState.value,
                confirmState.value,
            )
        },
        enabled = !uiState.value.loading &&
            tokenState.value.isNotBlank() &&
            passwordState.value.length >= 8 &&
            confirmState.value.isNotBlank(),
        loading = uiState.value.loading,
    )

    QuietTextButton(text = "Back", onClick = onBack)

    // Info and error are checked separately, so both lines appear together if the state holds
    // both.
    uiState.value.info?.let {
        Text(it, color = CmsColors.emerald)
    }
    uiState.value.error?.let {
        Text(it, color = CmsColors.rose)
    }
}
