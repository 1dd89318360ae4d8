/*
 * Lays out one label and value pair as a full-width row with 3 dp above and below. The muted small
 * label takes 40% of the width and the value the other 60%, so a long value wraps inside its own
 * share instead of pushing the label aside.
 */
package com.cms.studentportal.ui.fees

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cms.studentportal.ui.theme.CmsColors

/** One labelled line of a payment or submission. */
@Composable
internal fun FeeMeta(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(label, Modifier.weight(0.4f), color = CmsColors.textMuted, style = MaterialTheme.typography.bodySmall)
        Text(value, Modifier.weight(0.6f), color = CmsColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
