/*
 * Holds the shared layout pieces of the portal: an amount formatter, the full-screen dark
 * background, card containers, loading and error placeholders, headers, labels, badges and metric
 * tiles. Colours come from CmsColors and text styles from MaterialTheme. PortalBackground sits
 * under LoadingBox and ErrorBox, and PortalCard sits under MessageCard and MetricTile, so changing
 * either of those two changes every screen built on them.
 */
package com.cms.studentportal.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cms.studentportal.ui.theme.CmsColors
import java.util.Locale

/** Amount in the portal's currency, e.g. "SZL 1,250.00". */
fun formatSzl(amount: Double): String = "SZL " + String.format(Locale.US, "%,.2f", amount)

/**
 * Fills the screen with the ink colour. The content gets a BoxScope so children can align
 * themselves, as the loading and error boxes do.
 */
@Composable
fun PortalBackground(content: @Composable BoxScope.() -> Unit) {
    Box(Modifier.fillMaxSize().background(CmsColors.ink), content = content)
}

/**
 * Cards lay their content in a Column with 18 dp padding by default; the caller's modifier is
 * applied first, so its size and outer padding sit outside the clipped, bordered area.
 */
@Composable
fun PortalCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(18.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The clip, background and border all use one shape so the fill and outline meet at the
    // corners. The padding comes last, so it lies inside the border.
    val shape = RoundedCornerShape(20.dp)
    Column(
        modifier.clip(shape).background(CmsColors.surface).border(1.dp, CmsColors.border, shape).padding(contentPadding),
        content = content,
    )
}

/**
 * Always fills the width and uses a fixed 16 dp padding. The surface at 72% alpha lets whatever
 * lies beneath show through, and it takes the stronger border colour.
 */
@Composable
fun GlassCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Column(
        modifier.fillMaxWidth().clip(shape).background(CmsColors.surface.copy(alpha = 0.72f))
            .border(1.dp, CmsColors.borderStrong, shape).padding(16.dp),
        content = content,
    )
}

/** A screen's message line with its Dismiss button. */
@Composable
fun MessageCard(message: String, onDismiss: () -> Unit) {
    // The message is shown in indigo with a Dismiss button under it; removing the message is left
    // to the caller's onDismiss.
    PortalCard(Modifier.fillMaxWidth()) {
        Text(message, color = CmsColors.indigo, style = MaterialTheme.typography.bodyMedium)
        QuietTextButton("Dismiss", onClick = onDismiss)
    }
}

@Composable
fun LoadingBox() {
    // Replaces a whole screen while it loads: an indigo spinner centred on the portal background.
    PortalBackground { CircularProgressIndicator(Modifier.align(Alignment.Center), color = CmsColors.indigo) }
}

@Composable
fun ErrorBox(message: String, onRetry: () -> Unit) {
    // Takes the whole screen in place of content. The message is drawn in rose and centred, with a
    // Retry button 12 dp below that calls onRetry.
    PortalBackground {
        Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(message, color = CmsColors.rose, textAlign = TextAlign.Center)
            Spacer(Modifier.height(12.dp))
            QuietTextButton("Retry", onRetry)
        }
    }
}

@Composable
fun GradientTitle(text: String, style: TextStyle) {
    // Merging a brush-only style into the caller's style keeps its size and spacing but paints the
    // glyphs with the brand gradient. ExtraBold and centre alignment always apply, whatever the
    // caller's style says.
    Text(text, style = style.merge(TextStyle(brush = CmsColors.brandGradient)), fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
}

@Composable
fun PageHeader(title: String, subtitle: String? = null, eyebrow: String? = null) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // The eyebrow is upper-cased, so "fees" shows as "FEES". A null eyebrow or subtitle is
        // left out entirely and takes no space.
        eyebrow?.let { Text(it.uppercase(), style = MaterialTheme.typography.labelMedium, color = CmsColors.indigo) }
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = CmsColors.textPrimary)
        subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium, color = CmsColors.textSecondary) }
    }
}

@Composable
fun SectionLabel(text: String) {
    // The 12 dp above and 8 dp below separate a label from the content before it and tie it to the
    // content after it.
    Text(
        text, Modifier.padding(top = 12.dp, bottom = 8.dp), color = CmsColors.textMuted,
        style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun StatusBadge(text: String, positive: Boolean) {
    // Positive text is emerald and anything else amber. The background uses the same tone at 16%
    // alpha, and RoundedCornerShape(50) means 50 percent, so the badge is a pill at any size.
    val tone = if (positive) CmsColors.emerald else CmsColors.amber
    Text(
        text, Modifier.clip(RoundedCornerShape(50)).background(tone.copy(alpha = 0.16f)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = tone, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun MetricTile(label: String, value: String, modifier: Modifier = Modifier, accent: Color) {
    // fillMaxWidth is appended to the caller's modifier, so a tile always takes its full slot, for
    // example an equal share of a row when given a weight. Its content is an accent dot, then the
    // value in large bold type, then the muted label.
    PortalCard(modifier.fillMaxWidth(), PaddingValues(14.dp)) {
        Box(Modifier.size(8.dp).clip(CircleShape).background(accent))
        Spacer(Modifier.height(8.dp))
        Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = CmsColors.textPrimary)
        Text(label, style = MaterialTheme.typography.bodySmall, color = CmsColors.textMuted)
    }
}
