/*
 * Renders one announcement card's content as a title row, the preview text, and optional
 * publisher, date and expiry lines. A line whose text is blank is not shown.
 */
package com.cms.studentportal.ui.announcements

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cms.studentportal.data.model.Announcement
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.theme.CmsColors

/**
 * The ColumnScope receiver means this must be called inside a column, which stacks these children
 * vertically.
 */
@Composable
fun ColumnScope.AnnouncementCardContent(announcement: Announcement) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // With weight(1f), the title takes the leftover width, so the badge keeps its natural
        // size.
        Text(
            announcement.title,
            Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // No badge is shown when the audience is blank or is "all" in any case. For example,
        // "students" shows "For Students".
        if (announcement.audience.isNotBlank() && !announcement.audience.equals("all", ignoreCase = true)) {
            StatusBadge(
                "For ${announcement.audience.replaceFirstChar { it.uppercase() }}",
                true
            )
        }
    }
    Spacer(Modifier.height(8.dp))
    // Shows the full body when the preview is blank.
    Text(
        announcement.bodyPreview.ifBlank { announcement.body },
        style = MaterialTheme.typography.bodyMedium,
        color = CmsColors.textSecondary
    )
    Spacer(Modifier.height(10.dp))
    // Joins only the non-blank parts. Role "Teacher" with a blank name gives "Teacher".
    val by = listOf(announcement.publisherRole, announcement.publisherName).filter { it.isNotBlank() }.joinToString(" ")
    if (by.isNotBlank()) {
        Text(
            "By $by",
            style = MaterialTheme.typography.labelSmall,
            color = CmsColors.textMuted
        )
    }
    if (!announcement.createdAt.isNullOrBlank()) {
        Text(
            announcement.createdAt,
            style = MaterialTheme.typography.labelSmall,
            color = CmsColors.textMuted
        )
    }
    if (!announcement.expiresAt.isNullOrBlank()) {
        Text(
            "Expires ${announcement.expiresAt}",
            style = MaterialTheme.typography.labelSmall,
            color = CmsColors.rose
        )
    }
}
