/*
 * Two small profile building blocks. The first is a fixed-size rounded photo tile that shows the
 * remote image, or a tinted person icon when the URL is blank. The second is a muted label over
 * its value for one profile field.
 */
package com.cms.studentportal.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.cms.studentportal.ui.theme.CmsColors

/** Passport photo (or a placeholder when the URL is blank); a tap calls onClick. */
@Composable
internal fun ProfilePhoto(url: String, onClick: () -> Unit) {
    // Size, clip and click handling are built once and shared by both branches, so the image and
    // the placeholder fill the same 72 dp rounded, tappable tile.
    val m = Modifier.size(72.dp).clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick)
    // Crop fills the square tile without letterboxing, and a URL made only of spaces counts as
    // blank and takes the placeholder branch.
    if (url.isNotBlank()) AsyncImage(url, "Passport photo", m, contentScale = ContentScale.Crop)
    else Box(m.background(CmsColors.surfaceBright), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.Person, contentDescription = "Passport photo", tint = CmsColors.indigo)
    }
}

/** One labelled profile field. */
@Composable
internal fun Meta(label: String, value: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
        // The label sits above the value, each with its own colour and type style; an empty value
        // still leaves the label showing.
        Text(label, color = CmsColors.textMuted, style = MaterialTheme.typography.labelMedium)
        Text(value, color = CmsColors.textPrimary, style = MaterialTheme.typography.bodyLarge)
    }
}
