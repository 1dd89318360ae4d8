/*
 * Renders the student dashboard as one scrolling column: an optional program and semester heading,
 * a program card, two rows of metric tiles, a performance section with a period filter, a trend
 * card, optional recent activity, and four shortcut tiles. The caller supplies all the data, and
 * summary, studentSummary and metrics may each be null. The values read directly here fall back to
 * a fixed label, zero or "N/A". The only state held here is the selected period, which is
 * remembered in this composition and passed to the performance card. The shortcuts hand a
 * destination route string to onNavigate and do not navigate themselves.
 */
package com.cms.studentportal.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.LocalLibrary
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cms.studentportal.data.model.BootstrapResponse
import com.cms.studentportal.data.model.DashboardSummary
import com.cms.studentportal.data.model.MetricsResponse
import com.cms.studentportal.data.model.StudentSummary
import com.cms.studentportal.ui.Dest
import com.cms.studentportal.ui.components.MetricTile
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.SectionLabel
import com.cms.studentportal.ui.components.formatSzl
import com.cms.studentportal.ui.theme.CmsBrand
import com.cms.studentportal.ui.theme.CmsColors

/**
 * Stateless apart from the period filter: every value shown comes from the parameters, so
 * recomposing with new responses refreshes the whole screen.
 */
@Composable
fun DashboardScreenContent(
    summary: DashboardSummary?,
    response: BootstrapResponse,
    studentSummary: StudentSummary?,
    metrics: MetricsResponse?,
    onNavigate: (String) -> Unit,
) {
    // verticalScroll comes before padding, so the 20/8 dp padding sits inside the scrolled content
    // and moves with it rather than framing a fixed viewport.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        // ── Program heading ──────────────────────────────────────────────────
        val programName = summary?.programName?.takeIf { it.isNotBlank() }
        // takeIf turns blank or whitespace-only strings into null, so the heading treats them as
        // missing rather than drawing an empty line.
        val semLabel = summary?.currentSemesterLabel?.takeIf { it.isNotBlank() }
        // When both values are missing, the whole heading block and its 10 dp bottom padding are
        // skipped, and the program card starts at the top.
        if (programName != null || semLabel != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 2.dp, end = 2.dp, bottom = 10.dp),
            ) {
                programName?.let {
                    Text(
                        text = it,
                        color = CmsColors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // The 2 dp spacer is emitted only together with the semester text, so a heading
                // with just the program name has no trailing gap.
                semLabel?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = it,
                        color = CmsColors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        // ── Program card ────────────────────────────────────────────────────
        PortalCard(Modifier.fillMaxWidth()) {
            PortalCardContent(summary = summary, student = studentSummary)
        }

        Spacer(Modifier.height(18.dp))

        // ── Metric tiles row 1 ───────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A null summary or count shows "0", and a missing label falls back to
            // "Registrations".
            MetricTile(
                label = summary?.registrationCardLabel ?: "Registrations",
                value = (summary?.registrationCardValue ?: 0).toString(),
                modifier = Modifier.weight(1f),
                accent = CmsBrand.indigo,
            )
            val credit = summary?.creditAmount ?: 0.0
            val outstanding = summary?.outstandingAmount ?: 0.0
            // Only one money tile is shown. Credit wins when it exceeds 0.0001. For example,
            // credit 25.0 with outstanding 300.0 shows "Credit" and hides the 300.0. Credit
            // 0.00005 falls through to "Outstanding", which is also shown when outstanding is 0.0.
            if (credit > .0001) {
                MetricTile(
                    label = "Credit",
                    value = formatSzl(credit),
                    modifier = Modifier.weight(1f),
                    accent = CmsBrand.emerald,
                )
            } else {
                MetricTile(
                    label = "Outstanding",
                    value = formatSzl(outstanding),
                    modifier = Modifier.weight(1f),
                    accent = CmsBrand.amber,
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // ── Metric tiles row 2 ───────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // avgGrade is shown through plain toString with no rounding or formatting; a null
            // metrics object or grade shows "N/A".
            MetricTile(
                label = "Avg. grade",
                value = metrics?.avgGrade?.toString() ?: "N/A",
                modifier = Modifier.weight(1f),
                accent = CmsBrand.sky,
            )
            // A null summary or count shows "0".
            MetricTile(
                label = "Payments",
                value = (summary?.paymentsCount ?: 0).toString(),
                modifier = Modifier.weight(1f),
                accent = CmsBrand.magenta,
            )
        }

        Spacer(Modifier.height(8.dp))

        // ── Performance section ──────────────────────────────────────────────
        SectionLabel("Performance")

        // The initial value must equal one of the option strings below exactly, or no chip starts
        // selected. Plain remember keeps the choice across recompositions only while this
        // composable stays in the composition.
        var selectedPeriod by remember { mutableStateOf("This Semester") }
        Row(
            Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each option string is both the chip's label and the value handed to
            // PerformanceCardContent, so renaming an option changes what that card receives.
            listOf("This Semester", "Last Semester", "All Time").forEach { option ->
                FilterChip(
                    selected = selectedPeriod == option,
                    onClick = { selectedPeriod = option },
                    label = { PeriodChipLabel(option) },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = CmsColors.surfaceHigh,
                        labelColor = CmsColors.textSecondary,
                        selectedContainerColor = CmsColors.indigo.copy(alpha = 0.22f),
                        selectedLabelColor = CmsColors.textPrimary,
                    ),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled = true,
                        selected = selectedPeriod == option,
                        borderColor = CmsColors.border,
                        selectedBorderColor = Color.Transparent,
                    ),
                )
            }
        }

        // Gap between the period chips and the performance card.
        Spacer(Modifier.height(10.dp))

        PortalCard(Modifier.fillMaxWidth()) {
            // Changing the chip selection recomposes this card with the new period string.
            PerformanceCardContent(metrics = metrics, selectedPeriod = selectedPeriod)
        }

        Spacer(Modifier.height(12.dp))

        PortalCard(Modifier.fillMaxWidth()) {
            // The trend card receives only metrics, so the period chips do not affect it.
            TrendCardContent(metrics = metrics)
        }

        // ── Recent activity ──────────────────────────────────────────────────
        if (response.recentActivity.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            SectionLabel("Recent")
            // Uses a 6 dp content padding instead of the card's default.
            PortalCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(6.dp)) {
                RecentActivityContent(response = response)
            }
        }

        // ── Shortcuts ────────────────────────────────────────────────────────
        Spacer(Modifier.height(8.dp))
        // Shortcuts always render, whatever data is present.
        SectionLabel("Shortcuts")

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each of the two weight(1f) tiles takes half the row width after the 10 dp gap, and a
            // click passes the Fees route string to onNavigate.
            QuickAction(
                modifier = Modifier.weight(1f),
                label = "Fees",
                icon = Icons.Default.CreditCard,
                accent = CmsBrand.magenta,
                onClick = { onNavigate(Dest.Fees.route) },
            )
            // A click passes the Marks route string to onNavigate.
            QuickAction(
                modifier = Modifier.weight(1f),
                label = "Marks",
                icon = Icons.Default.ShowChart,
                accent = CmsBrand.sky,
                onClick = { onNavigate(Dest.Marks.route) },
            )
        }

        Spacer(Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A click passes the Library route string to onNavigate.
            QuickAction(
                modifier = Modifier.weight(1f),
                label = "Library",
                icon = Icons.Default.LocalLibrary,
                accent = CmsBrand.violet,
                onClick = { onNavigate(Dest.Library.route) },
            )
            // A click passes the Profile route string to onNavigate.
            QuickAction(
                modifier = Modifier.weight(1f),
                label = "Profile",
                icon = Icons.Default.Person,
                accent = CmsBrand.indigo,
                onClick = { onNavigate(Dest.Profile.route) },
            )
        }

        // Bottom spacer so the last shortcut row is not flush with the end of the scrolled
        // content.
        Spacer(Modifier.height(28.dp))
    }
}
