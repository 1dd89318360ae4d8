/*
 * Renders the entry screen where a visitor chooses between signing in and starting an admission
 * application. Gateway settings come from GatewayViewModel as Compose state, so the college name,
 * card text and apply button update whenever that state changes, and missing or blank values fall
 * back to fixed text. Theme switching and navigation are not done here: the three callbacks come
 * from the caller and are only invoked.
 */
package com.cms.studentportal.ui.gateway

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.GradientTitle
import com.cms.studentportal.ui.components.OutlinePortalButton
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.SoftIconButton
import com.cms.studentportal.ui.theme.CmsColors

/**
 * A caller can pass vm directly, for example in a preview or test; otherwise hiltViewModel()
 * provides one from the current ViewModelStoreOwner.
 */
@Composable
fun GetStartedScreen(
    darkTheme: Boolean,
    onToggleTheme: () -> Unit,
    onSignIn: () -> Unit,
    onApply: () -> Unit,
    vm: GatewayViewModel = hiltViewModel(),
) {
    // collectAsState without an initial value reads a StateFlow's current value, and each new
    // emission recomposes this screen.
    val gw by vm.gateway.collectAsState()
    // takeIf drops blank names, so a null, "" or "   " collegeName all show "Example Academy" as
    // the title.
    val college = gw.collegeName?.takeIf { it.isNotBlank() } ?: "Example Academy"
    PortalBackground {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The button comes before the Column, which fills the whole Box and would otherwise be
            // drawn over it and take its taps. zIndex(1f) keeps the button on top. The icon shows
            // the mode a tap switches to, so dark theme shows LightMode.
            SoftIconButton(
                icon = if (darkTheme) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                contentDescription = "Toggle theme",
                onClick = onToggleTheme,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1f)
                    .padding(20.dp),
            )

            // The padding comes after verticalScroll, so the 40dp top and bottom space is part of
            // the scrolled content rather than a fixed frame.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 40.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                GradientTitle(college, MaterialTheme.typography.headlineMedium)
                Spacer(Modifier.height(8.dp))
                Text(
                    "College Management System",
                    color = CmsColors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(28.dp))

                PortalCard(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        "Get Started",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Spacer(Modifier.height(10.dp))
                    // Only null falls back to the default text here. Unlike the college name, an
                    // empty gatewayCopy is shown as it is.
                    Text(
                        gw.gatewayCopy
                            ?: "Choose whether you want to sign in as an existing member of the institution or begin a new admission application. You can save your application progress and return later.",
                        color = CmsColors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(20.dp))
                    GradientButton("Sign In", onClick = onSignIn)
                    Spacer(Modifier.height(12.dp))
                    // When applications are open, applyLabel is shown unchanged and a tap calls
                    // onApply. Otherwise the button is disabled with an empty click handler, and a
                    // blank label is replaced, so "" becomes "Applications Closed".
                    if (gw.applyEnabled) {
                        OutlinePortalButton(gw.applyLabel, onClick = onApply)
                    } else {
                        OutlinePortalButton(
                            gw.applyLabel.ifBlank { "Applications Closed" },
                            onClick = {},
                            enabled = false,
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "SECURE GATEWAY • V1",
                        modifier = Modifier.fillMaxWidth(),
                        color = CmsColors.textMuted,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
