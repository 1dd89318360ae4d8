/*
 * Renders the dashboard profile row from two nullable inputs: the DashboardSummary supplies the
 * photo URL and status text, and the StudentSummary supplies the first name and ID. A 64dp image
 * slot on the left shows either a cropped photo loaded with Coil or a person-icon placeholder, and
 * a weighted text column fills the rest. Each missing value falls back to fixed text, so the row
 * still renders when both arguments are null.
 */
package com.cms.studentportal.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cms.studentportal.data.model.DashboardSummary
import com.cms.studentportal.data.model.StudentSummary
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.theme.CmsColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Profile block: rounded photo (or placeholder icon) + name / ID / date + status badge. */
@Composable
internal fun PortalCardContent(
    summary: DashboardSummary?,
    student: StudentSummary?,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        val photo = summary?.passportPhotoUrl
        // Null, empty and whitespace-only URLs all take the placeholder branch, so a URL of " "
        // shows the icon.
        if (!photo.isNullOrBlank()) {
            val context = LocalContext.current
            // The request is rebuilt on each composition from the current context, and crossfade
            // fades the image in once it has loaded.
            val imageRequest = ImageRequest.Builder(context)
                .data(photo)
                .crossfade(true)
                .build()
            AsyncImage(
                model = imageRequest,
                contentDescription = "Profile photo",
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .border(1.dp, CmsColors.border, RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop,
            )
        } else {
            // The placeholder uses the same size and corner radius as the photo, so the text
            // column starts at the same offset in either branch.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(CmsColors.surfaceBright),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.Person,
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint = CmsColors.indigo,
                )
            }
        }

        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the column whatever width is left after the 64dp image and the 14dp
        // spacer.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            // takeIf turns a blank name into null, so both a missing and a blank firstName fall
            // through to "Student".
            Text(
                (student?.firstName?.takeIf { it.isNotBlank() } ?: "Student"),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(2.dp))
            // A null stuId shows a dash. The date is today's device date, formatted in the default
            // locale as an abbreviated weekday, the day without a leading zero and an abbreviated
            // month.
            Text(
                text = (student?.stuId ?: "—") +
                    "  ·  " +
                    LocalDate.now().format(DateTimeFormatter.ofPattern("EEE, d MMM")),
                style = MaterialTheme.typography.bodySmall,
                color = CmsColors.textMuted,
            )
            Spacer(Modifier.height(10.dp))
            // The badge text falls back to "Active", and positive is true whatever the text is.
            StatusBadge(summary?.statusBadge ?: "Active", positive = true)
        }
    }
}
