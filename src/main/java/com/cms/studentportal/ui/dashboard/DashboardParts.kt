/*
 * Builds the contents of the dashboard cards from the metrics and bootstrap responses: an average
 * mark for a chosen period, a trend line with grade counts, a recent-activity list, and a
 * clickable shortcut tile. The content functions extend ColumnScope, so they add rows to a Column
 * the caller's card provides rather than making their own container. A null metrics response or a
 * missing field falls back to "N/A", an empty progress bar or a no-data line instead of failing.
 */
package com.cms.studentportal.ui.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cms.studentportal.data.model.BootstrapResponse
import com.cms.studentportal.data.model.MetricsResponse
import com.cms.studentportal.ui.theme.CmsColors
import java.util.Locale

/**
 * Chip text for one period option, in the small label style.
 */
@Composable
internal fun PeriodChipLabel(option: String) {
    Text(option, style = MaterialTheme.typography.labelMedium)
}

/** Average mark of the chosen period ("This Semester", "Last Semester" or "All Time"). */
@Composable
internal fun ColumnScope.PerformanceCardContent(metrics: MetricsResponse?, selectedPeriod: String) {
    // p is null when the metrics have not arrived, which makes value null below.
    val p = metrics?.performance
    // Any period string other than the two semester names falls to the else branch and shows the
    // all-time average.
    val value = when (selectedPeriod) {
        "This Semester" -> p?.thisSemester
        "Last Semester" -> p?.lastSemester
        else -> p?.allTime
    }
    Text("Average mark · $selectedPeriod", style = MaterialTheme.typography.labelLarge, color = CmsColors.textMuted)
    Spacer(Modifier.height(6.dp))
    // The mark is shown to one decimal with a percent sign, so 78.46 reads "78.5%"; a null value
    // reads "N/A".
    Text(value?.let { String.format(Locale.US, "%.1f%%", it) } ?: "N/A", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(10.dp))
    // Progress is the mark over 100, held between 0 and 1: 78.5 gives 0.785, null gives 0 and 120
    // gives a full bar.
    LinearProgressIndicator(
        progress = { ((value ?: 0.0) / 100).toFloat().coerceIn(0f, 1f) },
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)),
        color = CmsColors.indigo, trackColor = CmsColors.surfaceBright,
    )
}

/** The performance trend as a line, then the grade distribution as counts. */
@Composable
internal fun ColumnScope.TrendCardContent(metrics: MetricsResponse?) {
    // orEmpty turns a missing response or field into an empty collection, so the checks below need
    // no null handling.
    val trend = metrics?.performance?.trend.orEmpty()
    val distribution = metrics?.distribution.orEmpty()
    Text("Trend", style = MaterialTheme.typography.labelLarge, color = CmsColors.textMuted)
    Spacer(Modifier.height(8.dp))
    // A line needs at least two points; with one, the step below would divide by zero.
    if (trend.size > 1) {
        val line = CmsColors.indigo
        Canvas(Modifier.fillMaxWidth().height(80.dp)) {
            // The top of the chart is the largest value, but never below 1.0, so an all-zero trend
            // does not divide by zero. Points are spread evenly: a 300 px width with 4 values
            // gives a 100 px step.
            val max = trend.max().coerceAtLeast(1.0); val step = size.width / (trend.size - 1)
            // Y is flipped so higher marks sit higher: with max 80 and a height of 200 px, a value
            // of 40 is drawn at y = 100 and the maximum at y = 0.
            val points = trend.mapIndexed { i, v -> Offset(i * step, size.height * (1 - (v / max).toFloat())) }
            // zipWithNext joins neighbouring points, so n values draw n − 1 segments, each 3 dp
            // wide.
            points.zipWithNext { a, b -> drawLine(line, a, b, strokeWidth = 3.dp.toPx()) }
        }
    } else if (distribution.isEmpty()) {
        Text("No trend data yet.", color = CmsColors.textSecondary, style = MaterialTheme.typography.bodySmall)
    }
    // The grade counts appear under the line, or alone when the trend has fewer than two values.
    if (distribution.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Each entry is destructured into a grade and its count and drawn as a column, with
            // the count above the grade, spread evenly across the row.
            distribution.forEach { (grade, count) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("$count", fontWeight = FontWeight.Bold)
                    Text(grade, style = MaterialTheme.typography.labelSmall, color = CmsColors.textMuted)
                }
            }
        }
    }
}

@Composable
internal fun ColumnScope.RecentActivityContent(response: BootstrapResponse) {
    // A divider goes before every entry but the first, so n entries get n − 1 dividers.
    response.recentActivity.forEachIndexed { i, a ->
        if (i > 0) HorizontalDivider(color = CmsColors.border)
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(a.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
            // Null and blank parts are dropped before joining: detail "Paid" with a blank date
            // gives "Paid", and when both are missing no second line is drawn.
            val sub = listOfNotNull(a.detail, a.date).filter { it.isNotBlank() }.joinToString(" · ")
            if (sub.isNotEmpty()) Text(sub, color = CmsColors.textMuted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun QuickAction(modifier: Modifier, label: String, icon: ImageVector, accent: Color, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    // The clip, background and border share the 18 dp shape, and clickable comes after the clip so
    // the ripple stays rounded. The padding comes last, so the whole tile, padding included, takes
    // taps.
    Row(
        modifier.clip(shape).background(CmsColors.surface).border(1.dp, CmsColors.border, shape).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The icon has a null content description because the label beside it already names the
        // action.
        Icon(icon, contentDescription = null, tint = accent)
        Text(label, fontWeight = FontWeight.SemiBold, color = CmsColors.textPrimary)
    }
}

/** Runs QuickAction with the given composer. */
@Suppress("UNCHECKED_CAST")
internal fun DashboardCard(modifier: Modifier, title: String, icon: ImageVector, color: Color, onClick: () -> Unit, composer: Composer, changed: Int) =
    (@Composable { QuickAction(modifier, title, icon, color, onClick) } as (Composer, Int) -> Unit)(composer, changed)
