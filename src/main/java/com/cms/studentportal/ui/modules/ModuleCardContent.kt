/*
 * Renders one module record from a JSON object as a padded card body, reading fields through str
 * and num and formatting money with formatSzl. The fee chip depends on which of fee_amt and
 * amount_due are present and non-null. The icon button only writes the record into the
 * caller-owned selected state, so any further action is left to whoever observes that state.
 */
package com.cms.studentportal.ui.modules

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cms.studentportal.data.model.num
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.formatSzl
import kotlinx.serialization.json.JsonObject

/**
 * Inner content of a module card: code, name, registration date, amount paid,
 * fee status and a button that marks the module as selected.
 */
@Composable
internal fun ColumnScope.ModuleCardContent(module: JsonObject, selected: MutableState<JsonObject?>) {
    Column(Modifier.padding(12.dp)) {
        Row {
            if (str(module, "module_code").isNotBlank()) {
                AssistChip(
                    onClick = {},
                    label = { Text(str(module, "module_code")) },
                )
            }
            // A blank module_name is shown as Module removed, so a record with no name still gets
            // a title in the row.
            Text(str(module, "module_name").ifBlank { "Module removed" })
        }
        val regDate = str(module, "reg_date")
        Text("Registration Date: " + regDate.ifBlank { "—" })
        Text("Amount Paid: ${formatSzl(num(module, "amount_paid"))}")
        // Fee status chip
        if (module.containsKey("fee_amt") && module["fee_amt"].toString() != "null") {
            val due = module.containsKey("amount_due") && module["amount_due"].toString() != "null"
            // Paid needs amount_due to be present and at most 0.0001, so 0.00005 counts as paid,
            // while a missing amount_due falls through to the Due chip.
            if (due && num(module, "amount_due") <= 0.0001) {
                AssistChip(
                    onClick = {},
                    label = { Text("Paid") },
                )
            } else {
                AssistChip(
                    onClick = {},
                    label = { Text("Due: ${formatSzl(num(module, "amount_due"))}") },
                )
            }
        } else {
            AssistChip(
                onClick = {},
                label = { Text("No fee") },
            )
        }
        // Marks this module as selected
        IconButton(onClick = { selected.value = module }, content = { Icon(Icons.Default.Delete, contentDescription = "Delete") })
    }
}
