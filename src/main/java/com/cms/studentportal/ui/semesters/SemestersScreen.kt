/*
 * Shows the student's semester registrations and drives registration for an open semester.
 * View-model flows choose between loading, error and a pull-to-refresh list. The registration card
 * works in two steps: an eligibility check that resolves a registration session in a local
 * coroutine, then a payment form whose submission goes to the view model. Each registration row
 * can open a modules bottom sheet, a transcript PDF or, for correspondence semesters, a report
 * dialog; the sheet and dialog are driven by view-model state and closed by clearing it.
 */
package com.cms.studentportal.ui.semesters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.data.model.SessionInfo
import com.cms.studentportal.data.model.bool
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ButtonRow
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.MessageCard
import com.cms.studentportal.ui.components.PageHeader
import com.cms.studentportal.ui.components.PortalActionButton
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.components.rememberValidatedPicker
import com.cms.studentportal.ui.components.SectionLabel
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.theme.CmsColors
import com.cms.studentportal.util.FieldValidation
import com.cms.studentportal.util.UploadKind
import com.cms.studentportal.util.apiFriendlyError
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * FlowRow, used for the semester and learning-mode chips, needs the experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SemestersScreen(vm: SemestersViewModel = hiltViewModel()) {
    val loading by vm.loading.collectAsState()
    val refreshing by vm.refreshing.collectAsState()
    val error by vm.error.collectAsState()
    val regs by vm.regs.collectAsState()
    val showTermMeta by vm.showTermMeta.collectAsState()
    val canRegister by vm.canRegister.collectAsState()
    val next by vm.next.collectAsState()
    val msg by vm.msg.collectAsState()
    // A non-null sheet or report value is what opens the bottom sheet or the dialog at the end of
    // this function.
    val sheet by vm.modulesSheet.collectAsState()
    val report by vm.report.collectAsState()
    val pdfBusy by vm.pdfBusy.collectAsState()
    // This scope is tied to the composition and runs the eligibility check and session lookup, so
    // leaving the screen cancels that work.
    val scope = rememberCoroutineScope()

    // Registration form state sits above the loading switch, as register() reloads the list.
    var chosen by remember { mutableStateOf<JsonObject?>(null) }
    // Null keeps the card on the eligibility step; a resolved session switches it to the payment
    // form.
    var session by remember { mutableStateOf<SessionInfo?>(null) }
    // True while the eligibility coroutine runs; it disables the check button and shows its
    // spinner.
    var checking by remember { mutableStateOf(false) }
    var regError by remember { mutableStateOf<String?>(null) }
    // The payment inputs are not tied to the chosen semester, so they keep their values across
    // semester switches, cancels and submissions.
    var mode by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var payDate by remember { mutableStateOf("") }
    var evidence by remember { mutableStateOf<File?>(null) }
    // Evidence goes through the picker's slip-evidence validation and is only held here until
    // submission.
    val evidencePicker = rememberValidatedPicker(UploadKind.SLIP_EVIDENCE, "semester_evidence") { evidence = it }

    if (loading) LoadingBox()
    else if (error != null) ErrorBox(error!!) { vm.refresh() }
    else PortalBackground {
        // Pulling passes fromPull, and the indicator follows refreshing rather than loading.
        PullToRefreshBox(isRefreshing = refreshing, onRefresh = { vm.refresh(fromPull = true) }, modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { PageHeader("Semesters", "Registrations, modules and transcripts") }
                msg?.let { m ->
                    item { MessageCard(m) { vm.clearMsg() } }
                }
                // The card appears only while the view model allows registration and offers at
                // least one next semester.
                if (canRegister && next.isNotEmpty()) item {
                    // A choice no longer offered (registered since) is dropped; a single open semester is chosen already.
                    val target = chosen?.takeIf { it in next } ?: next.singleOrNull()
                    PortalCard(Modifier.fillMaxWidth()) {
                        SectionLabel("Register for next semester")
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Picking a chip also drops any resolved session and error, so a
                            // session found for one semester is never submitted with another.
                            next.forEach { n ->
                                FilterChip(selected = target == n, onClick = { chosen = n; session = null; regError = null },
                                    label = { Text(n.str("semester_label")) })
                            }
                        }
                        // Copied to a local val so the delegated state can be smart-cast to
                        // non-null in the branch below.
                        val s = session
                        if (s == null) {
                            regError?.let { Text(it, color = CmsColors.rose) }
                            // Enabled only when there is a target: with two open semesters and no
                            // chip picked, target is null and the button stays disabled.
                            GradientButton("Check eligibility", {
                                // A semester_id that does not parse as an integer makes the tap do
                                // nothing, and no message is shown.
                                val id = target?.str("semester_id")?.toIntOrNull() ?: return@GradientButton
                                scope.launch {
                                    checking = true
                                    // regError ends up null only when the session was stored. A
                                    // non-null eligibility result is shown as the error and skips
                                    // the lookup. A failed or incomplete lookup shows its own
                                    // error or the fallback text, and any exception becomes a
                                    // readable message.
                                    regError = try {
                                        // Eligibility first; only an eligible student gets the session to register into.
                                        vm.checkEligibility(id) ?: vm.resolveSession(id).let { r ->
                                            if (r.success && r.session?.semRegId != null) { session = r.session; null }
                                            else r.error ?: "No registration session is open"
                                        }
                                    } catch (e: Exception) { apiFriendlyError(e) }
                                    // Reached after both success and failure, because every
                                    // exception is caught above.
                                    checking = false
                                }
                            }, Modifier.fillMaxWidth(), enabled = target != null && !checking, loading = checking)
                        } else {
                            // A missing session name leaves just the "Session: " prefix.
                            Text("Session: ${s.semRegName.orEmpty()}", color = CmsColors.textSecondary)
                            Text("Learning mode", style = MaterialTheme.typography.labelMedium, color = CmsColors.textMuted)
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // The chosen label is sent verbatim as learning_mode; mode stays
                                // empty until a chip is tapped, and the validation below checks
                                // it.
                                listOf("Fulltime Resident", "Fulltime Non-Resident", "Part-Time", "Online").forEach { m ->
                                    FilterChip(selected = mode == m, onClick = { mode = m }, label = { Text(m) })
                                }
                            }
                            PortalTextField(amount, { amount = it }, "Amount paid")
                            PortalTextField(payDate, { payDate = it }, "Payment date (YYYY-MM-DD)")
                            ButtonRow {
                                // Any file type can be picked here; the picker's slip-evidence
                                // validation decides whether it is kept.
                                PortalActionButton(if (evidence != null) "Evidence attached" else "Attach payment evidence",
                                    { evidencePicker.launch("*/*") }, Modifier.weight(1f), false)
                            }
                            regError?.let { Text(it, color = CmsColors.rose) }
                            GradientButton("Submit registration", {
                                // The checks run as listed and one message is shown; the evidence
                                // check is written inline and fails when no file is attached.
                                regError = FieldValidation.firstError(
                                    FieldValidation.learningMode(mode),
                                    FieldValidation.positiveAmount(amount),
                                    FieldValidation.ymdDate(payDate, "Payment date"),
                                    if (evidence == null) "Payment evidence is required" else null,
                                )
                                val file = evidence
                                // The local copies let target and the evidence file be used as
                                // non-null; the file check repeats what validation already
                                // ensured.
                                if (regError == null && target != null && file != null) {
                                    // Commas are stripped from the amount, so "1,250.00" is sent
                                    // as "1250.00"; sem_reg_id comes from the session, which was
                                    // only stored with a non-null id.
                                    vm.register(mapOf(
                                        "semester_id" to target.str("semester_id"),
                                        "sem_reg_id" to s.semRegId.toString(),
                                        "learning_mode" to mode,
                                        "amount" to amount.trim().replace(",", ""),
                                        "payment_date" to payDate.trim(),
                                    ), file)
                                    // The card falls back to the eligibility step at once, without
                                    // waiting for the registration result, while mode, amount and
                                    // date keep their text.
                                    session = null; evidence = null
                                }
                            }, Modifier.fillMaxWidth())
                            // Cancel returns to the eligibility step but keeps the typed payment
                            // fields and any attached evidence.
                            QuietTextButton("Cancel") { session = null; regError = null }
                        }
                    }
                }
                // The empty note sits below the registration card, so both can show together.
                if (regs.isEmpty()) item {
                    PortalCard(Modifier.fillMaxWidth()) { Text("No semester registrations yet.", color = CmsColors.textSecondary) }
                }
                items(regs) { r ->
                    val id = r.str("semester_id").toIntOrNull() ?: 0
                    // The correspondence flag is passed to the module and transcript loads and
                    // alone decides whether the report button appears.
                    val corr = r.bool("is_correspondence")
                    PortalCard(Modifier.fillMaxWidth()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(r.str("semester_label"), Modifier.weight(1f), fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium)
                            // Any status containing "pending", in any case, gets the non-positive
                            // badge: "Pending approval" gives false, while "Approved" gives true.
                            if (r.str("status").isNotBlank()) StatusBadge(r.str("status"), !r.str("status").contains("pending", true))
                        }
                        // The session name and term dates show only when the view model enables
                        // term metadata; a blank session name is skipped, but the dates print even
                        // when blank.
                        if (showTermMeta) {
                            if (r.str("session_name").isNotBlank()) Text(r.str("session_name"), color = CmsColors.textSecondary)
                            Text("${r.str("start_date")} – ${r.str("end_date")}", style = MaterialTheme.typography.bodySmall,
                                color = CmsColors.textMuted)
                        }
                        Spacer(Modifier.height(8.dp))
                        ButtonRow {
                            PortalActionButton("Modules", { vm.loadModules(id, corr) }, Modifier.weight(1f), false)
                            // One download at a time: taps while a PDF is on its way are ignored.
                            PortalActionButton(if (pdfBusy) "Opening…" else "Transcript PDF",
                                { if (!pdfBusy) vm.openTranscriptPdf(id, corr) }, Modifier.weight(1f), true)
                        }
                        if (corr) QuietTextButton("Correspondence report") { vm.loadCorrReport(id) }
                    }
                }
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }

    // The sheet exists while modulesSheet is non-null; both the dismiss gesture and the Close
    // button call clearModules.
    sheet?.let { st ->
        ModalBottomSheet(
            onDismissRequest = { vm.clearModules() },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = CmsColors.surface,
            contentColor = CmsColors.textPrimary,
        ) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp)) {
                Text("Semester modules", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                // Loading takes priority over error, and error over an empty list, so modules are
                // listed only when neither loading nor error is set.
                when {
                    st.loading -> CircularProgressIndicator()
                    st.error != null -> Text(st.error, color = CmsColors.rose)
                    st.modules.isEmpty() -> Text("No modules found.", color = CmsColors.textSecondary)
                    else -> st.modules.forEach { m -> ModuleLine(m, "mark") }
                }
                QuietTextButton("Close") { vm.clearModules() }
            }
        }
    }

    // The report is read loosely: a missing or non-array modules entry shows no rows, and elements
    // that are not objects are skipped.
    report?.let { rep ->
        AlertDialog(
            onDismissRequest = { vm.clearReport() },
            confirmButton = { TextButton(onClick = { vm.clearReport() }) { Text("Close") } },
            title = { Text("Correspondence report") },
            text = {
                Column {
                    if (rep.str("message").isNotBlank()) Text(rep.str("message"))
                    (rep["modules"] as? JsonArray)?.forEach { e -> (e as? JsonObject)?.let { ModuleLine(it, "final_mark") } }
                }
            },
        )
    }
}

/**
 * Draws one module row, with name and code on the left and the mark read from markKey on the
 * right; the sheet passes "mark" and the report passes "final_mark".
 */
@Composable
private fun ModuleLine(m: JsonObject, markKey: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(m.str("module_name"), fontWeight = FontWeight.SemiBold)
            Text(m.str("module_code"), style = MaterialTheme.typography.bodySmall, color = CmsColors.textMuted)
        }
        // A blank mark shows as a dash.
        Text(m.str(markKey).ifBlank { "—" })
    }
}
