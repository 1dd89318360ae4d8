package com.cms.studentportal.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.theme.CmsColors
import kotlinx.serialization.json.JsonObject

class ProfilePassportCard(
    private val p: JsonObject,
    private val photoPicker: ManagedActivityResultLauncher<String, Uri?>
) {
    @Composable
    fun LazyItemScope.Content() {
        PortalCard(Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ProfilePhoto(str(p, "passport_photo_url")) { photoPicker.launch("image/*") }
                Spacer(Modifier.size(14.dp))
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Joins first and last name with one space and then trims, so a blank part
                    // leaves no stray space; for example, a blank first name with "Doe" gives
                    // "Doe".
                    Text("${str(p, "first_name")} ${str(p, "last_name")}".trim(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Text(str(p, "stu_id"), style = MaterialTheme.typography.bodyMedium, color = CmsColors.textMuted)
                    Text(str(p, "email"),  style = MaterialTheme.typography.bodySmall, color = CmsColors.textSecondary)
                    Spacer(Modifier.height(4.dp))
                    // The label depends only on whether the URL string is blank, not on whether
                    // the image loads.
                    Text(if (str(p, "passport_photo_url").isNotBlank()) "Passport Photo" else "No Passport Photo", style = MaterialTheme.typography.labelMedium, color = CmsColors.textMuted)
                    QuietTextButton("Change Passport Photo") { photoPicker.launch("image/*") }
                }
            }
        }
    }
}
