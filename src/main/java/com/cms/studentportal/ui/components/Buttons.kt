/*
 * Defines the portal's button styles on Material 3 and Compose foundation, all coloured from
 * CmsColors. The gradient and outline buttons fill the width with a 50 dp minimum height and 14 dp
 * corners. The action, text and icon buttons take their size from the caller. GradientButton is
 * built by hand from a Box, so its disabled colours and loading spinner are handled here rather
 * than by Material's Button. ButtonRow hands its children a RowScope, so buttons placed in it can
 * share the width through Modifier.weight.
 */
package com.cms.studentportal.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cms.studentportal.ui.theme.CmsColors

/**
 * Clickability follows enabled alone; loading only swaps the label for a spinner, so a caller that
 * wants no taps while loading must also pass enabled = false.
 */
@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // One shape serves the clip, so the gradient, the flat disabled fill and the click ripple all
    // stop at the same rounded corners.
    val shape = RoundedCornerShape(14.dp)
    // The clip comes before background and clickable in the chain, so both are cut to the shape.
    // SolidColor wraps the disabled colour so that both branches are a Brush for background.
    Box(
        modifier.fillMaxWidth().heightIn(min = 50.dp).clip(shape)
            .background(if (enabled) CmsColors.brandGradient else SolidColor(CmsColors.surfaceBright))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner is white to stand out on the gradient and is sized to fit inside the 50 dp
        // minimum height.
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        else Text(text, color = if (enabled) Color.White else CmsColors.textMuted, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Material's OutlinedButton already blocks clicks when disabled; only the label colour is switched
 * here, from textPrimary to textMuted.
 */
@Composable
fun OutlinePortalButton(text: String, onClick: () -> Unit, enabled: Boolean = true) {
    OutlinedButton(
        onClick, Modifier.fillMaxWidth().heightIn(min = 50.dp), enabled = enabled, shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, CmsColors.borderStrong),
    ) { Text(text, color = if (enabled) CmsColors.textPrimary else CmsColors.textMuted, fontWeight = FontWeight.SemiBold) }
}

/**
 * Unlike the two buttons above, this one does not fill the width, so callers size it, for example
 * with Modifier.weight(1f) inside a ButtonRow.
 */
@Composable
fun PortalActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, filled: Boolean = false) {
    val shape = RoundedCornerShape(12.dp)
    // Filled uses an indigo container with white content; otherwise an outlined button with the
    // strong border and primary text colour.
    if (filled) Button(onClick, modifier, shape = shape, colors = ButtonDefaults.buttonColors(CmsColors.indigo, Color.White)) { Text(text) }
    else OutlinedButton(onClick, modifier, shape = shape, border = BorderStroke(1.dp, CmsColors.borderStrong)) { Text(text, color = CmsColors.textPrimary) }
}

@Composable
fun QuietTextButton(text: String, onClick: () -> Unit) {
    // Borderless indigo text, used for secondary actions such as Dismiss, Retry and Cancel.
    TextButton(onClick = onClick) { Text(text, color = CmsColors.indigo) }
}

@Composable
fun SoftIconButton(icon: ImageVector, contentDescription: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clipping before the background makes the surfaceHigh fill a circle rather than a square
    // behind the icon.
    IconButton(onClick, modifier.clip(CircleShape).background(CmsColors.surfaceHigh)) {
        Icon(icon, contentDescription, tint = CmsColors.indigo)
    }
}

@Composable
fun ButtonRow(content: @Composable RowScope.() -> Unit) {
    // Children are spaced 10 dp apart and centred vertically; the row always fills the available
    // width.
    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(10.dp), Alignment.CenterVertically, content = content)
}
