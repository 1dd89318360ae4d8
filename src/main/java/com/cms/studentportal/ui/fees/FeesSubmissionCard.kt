/*
 * Renders one fee submission, given as a JSON object, as card content inside a column. It shows a
 * header with the id and status badge, then label/value rows through FeeMeta. Below them it shows
 * either a button that opens the slip link in another app, or an upload button. That upload button
 * picks a file, passes it through FileValidation and hands the copy to the view model.
 */
package com.cms.studentportal.ui.fees

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import com.cms.studentportal.data.model.bool
import com.cms.studentportal.data.model.intOrNull
import com.cms.studentportal.data.model.num
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ButtonRow
import com.cms.studentportal.ui.components.PortalActionButton
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.components.formatSzl
import com.cms.studentportal.util.FileValidation
import com.cms.studentportal.util.UploadKind
import kotlinx.serialization.json.JsonObject

@Composable
internal fun ColumnScope.FeesSubmissionCard(s: JsonObject, context: Context, vm: FeesViewModel) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("#${str(s, "submission_id")}", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        // A blank status shows as "pending". The badge is positive only for "approved" in any
        // letter case, so "APPROVED" counts.
        val status = str(s, "status").ifBlank { "pending" }
        StatusBadge(status, positive = status.equals("approved", true))
    }
    Spacer(Modifier.height(8.dp))
    FeeMeta("Submitted", str(s, "created_at"))
    FeeMeta("Amount", formatSzl(num(s, "amount")))
    FeeMeta("Payment Method", str(s, "payment_method"))
    FeeMeta("Description", str(s, "description"))
    val year = str(s, "semester_year"); val semNo = str(s, "semester_number")
    // Year 2 and semester 1 give "Year 2 · Sem 1" only when both are non-blank. Otherwise the code
    // uses semester_label, then "N/A".
    val semester = if (year.isNotBlank() && semNo.isNotBlank()) "Year $year · Sem $semNo"
    else str(s, "semester_label").ifBlank { "N/A" }
    FeeMeta("Semester", semester)
    FeeMeta("Payment Date", str(s, "payment_date").ifBlank { "N/A" })
    Spacer(Modifier.height(12.dp))

    val hasSlip = bool(s, "has_slip")
    val slipUrl = str(s, "slip_view_url")
    // Both the flag and a non-blank URL are needed. A true has_slip with an empty URL falls to the
    // upload branch.
    if (hasSlip && slipUrl.isNotBlank()) {
        ButtonRow {
            // runCatching swallows a failed startActivity, such as when no app handles the URL, so
            // the tap simply does nothing.
            PortalActionButton("View slip", { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(slipUrl))) } }, Modifier.weight(1f), true)
        }
    } else {
        // A missing or non-integer submission_id becomes 0.
        val pendingId = intOrNull(s, "submission_id") ?: 0
        // A null uri, as when the picker is dismissed, does nothing.
        val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                FileValidation.copyValidated(context, it, UploadKind.SLIP_EVIDENCE, "missing_slip")
                    .onSuccess { file -> vm.uploadMissing(pendingId, file.file) }
                    .onFailure { e -> Toast.makeText(context, e.message ?: "Invalid file", Toast.LENGTH_SHORT).show() }
            }
        }
        ButtonRow {
            // The picker offers any MIME type; the chosen file is only checked afterwards by
            // copyValidated.
            PortalActionButton("Upload evidence", { picker.launch("*/*") }, Modifier.weight(1f), true)
        }
    }
}
