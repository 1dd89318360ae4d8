/*
 * Renders one fee payment's details inside a column: a header row with the formatted amount and an
 * approval badge, then a fixed sequence of labelled FeeMeta rows. The class is itself a composable
 * function taking ColumnScope, so callers can pass an instance wherever a column content lambda is
 * expected. Every value comes from the payment JSON through the num and str helpers.
 */
package com.cms.studentportal.ui.fees

import androidx.compose.foundation.layout.Arrangement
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
import com.cms.studentportal.data.model.num
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.components.formatSzl
import kotlinx.serialization.json.JsonObject

internal class FeeDetails(
    private val payment: JsonObject
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the amount all the width the badge leaves over, which pushes the
            // badge to the row's end.
            Text(
                formatSzl(num(payment, "amount")),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            // A blank status is shown as "Approved". The second argument is true unless the status
            // equals "rejected", ignoring case, so "pending" gives ("Pending", true) and
            // "REJECTED" gives ("REJECTED", false).
            StatusBadge(
                str(payment, "approval_status").ifBlank { "approved" }.replaceFirstChar { it.uppercase() },
                !str(payment, "approval_status").equals("rejected", true)
            )
        }
        Spacer(Modifier.height(10.dp))
        FeeMeta("Method", str(payment, "payment_method"))
        FeeMeta("Description", str(payment, "descriptions"))
        // Type, Semester and Intake fall back to "N/A" when blank, while Method, Description and
        // Date are passed exactly as str returns them.
        FeeMeta("Type", str(payment, "type").ifBlank { "N/A" })
        FeeMeta("Semester", str(payment, "semester_label").ifBlank { "N/A" })
        FeeMeta("Intake", str(payment, "intake_name").ifBlank { "N/A" })
        FeeMeta("Date", str(payment, "payment_date"))
    }
}
