/*
 * Renders the login, forgot-password and reset-password screens, each on the portal background in
 * a column that scrolls and makes room for the on-screen keyboard, headed by the college name from
 * AuthViewModel state. Each screen collects the view model's state, keeps its form fields in
 * remembered MutableState holders, and passes the view model, those holders and its navigation
 * callbacks to a separate form composable that reads and writes them. LoginScreen also navigates
 * itself when the login flags in that state turn true.
 */
package com.cms.studentportal.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.ui.components.GradientTitle
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.SoftIconButton
import com.cms.studentportal.ui.theme.CmsColors

/**
 * The theme toggle and the navigation callbacks default to no-ops, so a caller that passes nothing
 * gets a login screen with a toggle that does nothing and no back action.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    onApplicantLoggedIn: () -> Unit,
    onForgot: () -> Unit,
    onBack: () -> Unit = {},
    darkTheme: Boolean = true,
    onToggleTheme: () -> Unit = {},
    vm: AuthViewModel = hiltViewModel()
) {
    // The State object is kept as well as its value, because the form content below is given
    // uiState itself and reads the latest value on its own recompositions.
    val uiState = vm.state.collectAsState(); val state by uiState
    // These holders survive recomposition but start empty again whenever the screen leaves
    // composition, since remember does not save them across configuration changes.
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val showPass = remember { mutableStateOf(false) }
    val mfaCode = remember { mutableStateOf("") }

    val loggedIn = state.loggedIn
    val applicantLoggedIn = state.applicantLoggedIn
    // The effect restarts whenever either flag changes and also runs once on first composition, so
    // a user who is already logged in when the screen appears is sent on at once. With both flags
    // true only onApplicantLoggedIn runs, and with both false nothing happens.
    LaunchedEffect(loggedIn, applicantLoggedIn) {
        // The applicant path takes priority over the regular login.
        if (state.applicantLoggedIn) onApplicantLoggedIn()
        else if (state.loggedIn) onLoggedIn()
    }

    PortalBackground {
        Box(modifier = Modifier.fillMaxSize()) {
            // The icon shows the theme the tap will switch to: a sun while dark, a moon while
            // light.
            SoftIconButton(
                if (darkTheme) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                "Toggle theme",
                onToggleTheme,
                Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1f)
                    .padding(20.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                GradientTitle(state.collegeName, MaterialTheme.typography.headlineMedium)
                Spacer(Modifier.height(6.dp))
                Text(
                    "Student Portal",
                    style = MaterialTheme.typography.titleMedium,
                    color = CmsColors.textSecondary,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(28.dp))

                PortalCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(22.dp)
                ) { with(LoginColumnContent(vm, uiState, mfaCode, username, password, showPass, onForgot, onBack)) { Content() } }
            }
        }
    }
}

/**
 * Shows the reset-request form. It adds no navigation of its own beyond the onBack and
 * onResetWithToken callbacks it hands to the form.
 */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    onResetWithToken: () -> Unit,
    vm: AuthViewModel = hiltViewModel()
) {
    val uiState = vm.state.collectAsState(); val state by uiState
    val email = remember { mutableStateOf("") }

    PortalBackground {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            GradientTitle(state.collegeName, MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(8.dp))
            Text(
                "We’ll email a reset link if an account exists.",
                color = CmsColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(22.dp))

            PortalCard(modifier = Modifier.fillMaxWidth()) {
                // The call returns a value that is invoked with the card's content scope as its
                // receiver, so the form renders inside the card.
                AuthScreensForgotPasswordColumn(vm, onResetWithToken, onBack, email, uiState)(this)
            }
        }
    }
}


/**
 * Takes a reset token plus the new password entered twice, and hands them to ResetPasswordFormContent.
 */
@Composable
fun ResetPasswordScreen(
    onBack: () -> Unit,
    vm: AuthViewModel = hiltViewModel()
) {
    val uiState = vm.state.collectAsState(); val state by uiState
    // The token and both password entries live here rather than in the form, so that they persist
    // while the form recomposes.
    val token = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }

    PortalBackground {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            GradientTitle(state.collegeName, MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(8.dp))
            Text(
                "Choose a new password for your student account.",
                color = CmsColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(22.dp))
            PortalCard(modifier = Modifier.fillMaxWidth()) {
                // Receives the same State holders it is given, so that it can update the fields
                // and read the view model's state directly.
                ResetPasswordFormContent(vm, onBack, token, password, confirm, uiState)
            }
        }
    }
}
