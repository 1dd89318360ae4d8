/*
 * Shows the student's correspondence modules from ModulesViewModel state flows, switching between
 * a loading view, an error view with retry, and the module list. Tapping a card stores that
 * module's JSON in remembered state, which opens a detail dialog of its published and most recent
 * marks. The request button appears only while canRequest is true; it opens a second dialog
 * listing modules that still owe money, numbered request steps from the view model, and a button
 * that opens an email to the registrar. Both dialogs are drawn after the when block and depend
 * only on remembered state.
 */
package com.cms.studentportal.ui.modules

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.data.model.Contacts
import com.cms.studentportal.data.model.num
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.formatSzl
import kotlinx.serialization.json.JsonObject

@Composable
fun ModulesScreen(vm: ModulesViewModel = hiltViewModel()) {
    // The when below checks loading before error, so an error is shown only once loading has
    // finished.
    val loading by vm.loading.collectAsState(); val err by vm.error.collectAsState()
    val modules by vm.modules.collectAsState(); val canRequest by vm.canRequest.collectAsState()
    val contacts by vm.contacts.collectAsState(); val instr by vm.instructions.collectAsState()
    // Holds the tapped module; any non-null value keeps the detail dialog open until it is closed
    // or dismissed.
    var selected by remember { mutableStateOf<JsonObject?>(null) }
    var showReq by remember { mutableStateOf(false) }
    val ctx = LocalContext.current

    when {
        loading -> LoadingBox()
        // A delegated property cannot be smart cast, so the !! repeats the null check that this
        // branch has already made.
        err != null -> ErrorBox(err!!) { vm.refresh() }
        else -> Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Text("Correspondence Modules", style = MaterialTheme.typography.titleLarge)
                if (canRequest) Button(onClick = { showReq = true }) { Text("Request module") }
            }
            if (modules.isEmpty()) Text("No correspondence modules found.", modifier = Modifier.padding(16.dp))
            else LazyColumn(Modifier.padding(horizontal = 16.dp)) {
                items(modules) { m ->
                    Card(Modifier.fillMaxWidth().padding(bottom = 8.dp).clickable { selected = m }) {
                        Column(Modifier.padding(12.dp)) {
                            Text("${m.str("module_code")} ${m.str("module_name")}",
                                style = MaterialTheme.typography.titleMedium)
                            Text("Programme: ${m.str("programme_name")}")
                            Text("Default final mark: ${m.str("default_final_mark").ifBlank { "N/A" }}")
                            // mark_count may arrive as a JSON number or a quoted string, so 3 and
                            // "3" both become the text 3 after trimming quotes. A missing or
                            // non-numeric value counts as 0 and hides the two latest-entry lines.
                            if ((m["mark_count"]?.toString()?.trim('"')?.toIntOrNull() ?: 0) > 0) {
                                Text("Latest: ${m.str("latest_assessment_name")} ${m.str("latest_assessment_type")} - ${m.str("latest_mark")}")
                                Text("By ${m.str("latest_tutor_name")} on ${m.str("latest_marked_at")}")
                            }
                        }
                    }
                }
            }
        }
    }
    selected?.let { m ->
        AlertDialog(onDismissRequest = { selected = null }, confirmButton = { TextButton(onClick = { selected = null }) { Text("Close") } },
            title = { Text("${m.str("module_code")} ${m.str("module_name")}") },
            text = { Column {
                // Uses the same parsing as the list card.
                val marked = (m["mark_count"]?.toString()?.trim('"')?.toIntOrNull() ?: 0) > 0
                // The empty message appears only when the count is zero and there is neither a
                // final nor a latest mark. A count above zero with both marks blank shows nothing.
                if (!marked && m.str("final_mark").isBlank() && m.str("latest_mark").isBlank())
                    Text("No marks have been recorded yet for this module.")
                // The published and latest sections are independent, so a module can show both,
                // one, or neither.
                if (m.str("final_mark").isNotBlank()) {
                    Text("Published Result", style = MaterialTheme.typography.titleSmall)
                    Text("Assessment: ${m.str("final_assessment_name")}"); Text("Type: ${m.str("final_assessment_type")}")
                    Text("Mark: ${m.str("final_mark")}"); Text("${m.str("final_tutor_name")} · ${m.str("final_marked_at")}")
                    Spacer(Modifier.height(8.dp))
                }
                if (m.str("latest_mark").isNotBlank()) {
                    Text("Most Recent Entry", style = MaterialTheme.typography.titleSmall)
                    Text("Assessment: ${m.str("latest_assessment_name")}"); Text("Type: ${m.str("latest_assessment_type")}")
                    Text("Mark: ${m.str("latest_mark")}"); Text("${m.str("latest_tutor_name")} · ${m.str("latest_marked_at")}")
                }
            } }
        )
    }
    // Owing is recomputed on each recomposition while the dialog is open, so it follows updates to
    // modules.
    if (showReq) {
        // Modules with a real, positive outstanding balance
        val owing = modules.filter { m -> m["amount_due"] != null && m["amount_due"].toString() != "null" && m.num("amount_due") > 0.0001 }
        // Tapping Registrar does not reset showReq, so the dialog stays open behind the mail app.
        // The recipient falls back to a fixed address when contacts is null, and Uri.encode turns
        // the subject's spaces into %20.
        AlertDialog(onDismissRequest = { showReq = false },
            confirmButton = { Button(onClick = {
                val to = contacts?.registrarEmail ?: "registrar@college.example"
                // Without a mail app the tap is ignored (ActivityNotFoundException).
                runCatching { ctx.startActivity(Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:$to?subject=${Uri.encode("Correspondence Module Request")}"))) }
            }) { Text("Registrar") } },
            dismissButton = { TextButton(onClick = { showReq = false }) { Text("Close") } },
            title = { Text("Request Correspondence Module") },
            text = { Column {
                Text("Finance will automatically move any extra funds from your cleared modules to the next module you take. Before you request a new module, please make sure all earlier modules are settled.")
                Spacer(Modifier.height(8.dp))
                if (owing.isNotEmpty()) {
                    Text("Modules still owing:", style = MaterialTheme.typography.titleSmall)
                    // Each line shows the code, the name, and the amount due formatted by
                    // formatSzl.
                    owing.forEach { m -> Text("${m.str("module_code")} — ${m.str("module_name")} — ${formatSzl(m.num("amount_due"))}") }
                } else Text("All current correspondence modules are paid up. You're ready to request the next one!")
                Spacer(Modifier.height(8.dp))
                Text("How to request:", style = MaterialTheme.typography.titleSmall)
                // Steps are numbered from one, so the instruction at index 0 is shown as "1. ".
                instr.forEachIndexed { i, line -> Text("${i + 1}. $line") }
                // Without a finance address, the sentence ends after "via ".
                Text("Need help first? Reach Finance via ${contacts?.financeEmail ?: ""}")
            } }
        )
    }
}
