/*
 * Renders an icon button that flips a Boolean state the caller owns on each tap. Because the
 * caller holds that state, anything else that reads it stays in step with the toggle.
 */
package com.cms.studentportal.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.cms.studentportal.ui.theme.CmsColors

internal class AuthScreensLoginPasswordToggle(
    private val showPass: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = { showPass.value = !showPass.value }) {
            Icon(
                if (showPass.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                null, tint = CmsColors.textMuted,
            )
        }
    }
}
