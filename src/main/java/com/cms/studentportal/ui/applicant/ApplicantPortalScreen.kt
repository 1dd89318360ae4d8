/*
 * Renders an applicant's application from the bootstrap JSON held by ApplicantPortalViewModel and
 * sends every edit back through it. Each section appears only when its tabs flag is set, and
 * becomes read-only or loses its buttons when its locks flag is set. Form and payment cards keep
 * their own field and error state and validate with FieldValidation before anything is sent. File
 * pickers copy and check the chosen file with FileValidation. Server replies come back through msg
 * and error, shown above the sections.
 */
package com.cms.studentportal.ui.applicant

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.data.model.bool
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.OutlinePortalButton
import com.cms.studentportal.ui.components.PageHeader
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.components.SectionLabel
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.theme.CmsColors
import com.cms.studentportal.util.FieldValidation
import com.cms.studentportal.util.FileValidation
import com.cms.studentportal.util.PickedFile
import com.cms.studentportal.util.UploadKind
import java.io.File
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Learning modes offered in Section B; FieldValidation.learningMode names the accepted values.
private val LEARNING_MODES = listOf("Fulltime Resident", "Fulltime Non-Resident", "Part-Time", "Online")

/**
 * The applicant portal: one scrolling page of the parts the server's `tabs` turns on; a part whose
 * `locks` flag is set is shown read-only. stubs/seed.json shows the JSON names it reads.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ApplicantPortalScreen(onSignOut: () -> Unit, vm: ApplicantPortalViewModel = hiltViewModel()) {
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val boot by vm.boot.collectAsState()
    val msg by vm.msg.collectAsState()
    val context = LocalContext.current

    // The last good bootstrap stays on screen while a reload runs or after it fails.
    val b = boot
    // Until a bootstrap exists, the page shows a spinner while loading, else an error box with
    // retry that reads "Failed to load" when no error text is set; the early return skips the
    // rest.
    if (b == null) {
        if (loading) LoadingBox() else ErrorBox(error ?: "Failed to load") { vm.refresh() }
        return
    }
    // Absent objects become empty ones, so every lookup below runs against an object rather than
    // null.
    val app = b.application ?: JsonObject(emptyMap())
    val tabs = b.tabs ?: JsonObject(emptyMap())
    val locks = b.locks ?: JsonObject(emptyMap())
    val meta = b.meta ?: JsonObject(emptyMap())

    // One picker serves every document type; the type being uploaded is kept while it is open.
    var pendingType by remember { mutableStateOf("") }
    // Validation message for the documents card, cleared by the next accepted file.
    var docError by remember { mutableStateOf<String?>(null) }
    // The callback runs after the picker closes; a null uri, as on cancel, does nothing.
    val docPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            // Any type whose name contains "passport" is checked as a passport upload, every other
            // type as a general document.
            val kind = if (pendingType.contains("passport")) UploadKind.APPLICANT_PASSPORT else UploadKind.APPLICANT_DOC
            // copyValidated yields a Result: success clears the card's error and uploads the
            // copied file under the pending type, and failure shows its message or "Invalid file".
            FileValidation.copyValidated(context, it, kind, pendingType)
                .onSuccess { f -> docError = null; vm.upload(pendingType, f.file) }
                .onFailure { e -> docError = e.message ?: "Invalid file" }
        }
    }

    PortalBackground {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The subtitle shows the application's reference.
            PageHeader("Applicant Portal", "Application ${app.str("reference")}")
            // logout receives onSignOut rather than the screen calling it directly.
            QuietTextButton("Sign out") { vm.logout(onSignOut) }
            // msg, when set, appears in its own card above the sections.
            msg?.let { PortalCard(Modifier.fillMaxWidth()) { Text(it, color = CmsColors.textPrimary) } }
            // A failed reload shows its error inline with a retry while the last good bootstrap
            // stays in place below.
            error?.let {
                Text(it, color = CmsColors.rose)
                QuietTextButton("Retry") { vm.refresh() }
            }

            PortalCard(Modifier.fillMaxWidth()) {
                // trim drops the stray space when either name part is empty.
                Text("${app.str("first_name")} ${app.str("last_name")}".trim(), fontWeight = FontWeight.Bold)
                Info("Email", app.str("email"))
                Info("Programme", app.str("programme"))
                Info("Status", app.str("status"))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Badges come from the status, offer and payment keys in that order; a missing
                    // badges object and blank values are skipped.
                    listOf("status", "offer", "payment").map { b.badges?.str(it).orEmpty() }
                        .filter { it.isNotBlank() }.forEach { StatusBadge(it, true) }
                }
                // Info hides any of these lines whose value is blank.
                Info("Intake", meta.str("intake"))
                Info("Deadline", meta.str("deadline"))
                Info("Contact", meta.str("contact_email"))
            }

            // Each FormCard is prefilled from the application object and, when unlocked, passes
            // the trimmed field map to its save call.
            if (tabs.bool("personal")) FormCard(
                "Personal details", app, locks.bool("personal"), "Save personal details",
                listOf("first_name" to "First name", "last_name" to "Last name", "phone" to "Phone", "address" to "Address"),
            ) { vm.updatePersonal(it) }
            // The check blocks saving whenever learningMode returns a message for the chosen mode.
            if (tabs.bool("section_b")) FormCard(
                "Section B: Programme", app, locks.bool("section_b"), "Save Section B",
                listOf("programme" to "Programme", "learning_mode" to "Learning mode"),
                check = { FieldValidation.learningMode(it["learning_mode"].orEmpty()) },
            ) { vm.sectionB(it) }
            if (tabs.bool("section_c")) FormCard(
                "Section C: Education", app, locks.bool("section_c"), "Save Section C",
                listOf("highest_qualification" to "Highest qualification", "institution" to "Institution", "completion_year" to "Year completed"),
            ) { vm.sectionC(it) }

            if (tabs.bool("documents")) PortalCard(Modifier.fillMaxWidth()) {
                SectionLabel("Documents")
                // One row for each entry of requiredDocuments, whose key is the document type and
                // whose value is the label.
                b.requiredDocuments.orEmpty().forEach { (type, label) ->
                    val name = (label as? JsonPrimitive)?.content ?: type
                    // Matches the first uploaded document with the same doc_type; no match makes
                    // the row read "Not uploaded".
                    val doc = b.documents.firstOrNull { it.str("doc_type") == type }
                    Info(name, doc?.let { "${it.str("file_name")} ${it.str("status")}".trim() } ?: "Not uploaded")
                    // With documents locked, rows show status only, with no upload or delete
                    // buttons.
                    if (!locks.bool("documents")) {
                        OutlinePortalButton("Upload $name", onClick = { pendingType = type; docPicker.launch("*/*") })
                        // Delete is offered only for a type that already has an upload.
                        if (doc != null) QuietTextButton("Delete $name") { vm.deleteDocument(type) }
                    }
                }
                docError?.let { Text(it, color = CmsColors.rose) }
            }

            if (tabs.bool("submission")) PortalCard(Modifier.fillMaxWidth()) {
                SectionLabel("Submission")
                // A locked submission replaces attestation and submit with a fixed line.
                if (locks.bool("submission")) Text("Application submitted", color = CmsColors.textSecondary)
                else {
                    // The attestation prompt disappears once the application's attested flag is
                    // true; the submit button shows either way.
                    if (app.bool("attested")) Text("Attestation recorded", color = CmsColors.textSecondary)
                    else {
                        Text("I confirm that the information and documents I have given are true and complete.", color = CmsColors.textSecondary)
                        OutlinePortalButton("Confirm attestation", onClick = { vm.attestation() })
                    }
                    GradientButton("Submit application", onClick = { vm.finalSubmit() })
                }
            }

            if (tabs.bool("offer")) PortalCard(Modifier.fillMaxWidth()) {
                SectionLabel("Offer")
                // A missing or non-array offer_programmes gives an empty list, and non-primitive
                // entries are dropped.
                val programmes = (app["offer_programmes"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content }
                // Keyed on the list, so the selection resets to the first programme whenever the
                // offered list changes.
                var selected by remember(programmes) { mutableStateOf(programmes.firstOrNull()) }
                // Chips appear only for two or more programmes on an unlocked offer; otherwise the
                // programmes are listed as plain text.
                if (programmes.size > 1 && !locks.bool("offer")) Choices(programmes, selected) { selected = it }
                else programmes.forEach { Text(it, color = CmsColors.textSecondary) }
                if (!locks.bool("offer")) {
                    // The chosen programme is sent only when there was a choice; with a single
                    // programme, accept goes out with null.
                    GradientButton("Accept offer", onClick = { vm.offerDecision("accept", if (programmes.size > 1) selected else null) })
                    OutlinePortalButton("Decline offer", onClick = { vm.offerDecision("decline") })
                }
            }

            // Both payment cards use PaymentCard and differ only in title and in the view model
            // call that receives the fields and the evidence file.
            if (tabs.bool("accepted_payment")) PaymentCard("Accepted payment", locks.bool("accepted_payment")) { f, file -> vm.acceptedPayment(f, file) }
            if (tabs.bool("recommended_payment")) PaymentCard("Recommended payment", locks.bool("recommended_payment")) { f, file -> vm.recommendedPayment(f, file) }

            // The password card shows whatever the tabs say.
            PasswordCard { current, new -> vm.changePassword(current, new) }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun Info(label: String, value: String) {
    // A blank value hides the whole line, label included.
    if (value.isNotBlank()) Text("$label: $value", style = MaterialTheme.typography.bodyMedium, color = CmsColors.textSecondary)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Choices(options: List<String>, selected: String?, onSelect: (String) -> Unit) {
    // A chip is selected when its text equals selected exactly; a null or unknown value leaves
    // every chip unselected.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { o ->
            FilterChip(
                selected = selected == o,
                onClick = { onSelect(o) },
                label = { Text(o) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = CmsColors.indigo.copy(alpha = 0.22f),
                    selectedLabelColor = CmsColors.textPrimary,
                    containerColor = CmsColors.inkElevated,
                    labelColor = CmsColors.textSecondary,
                ),
            )
        }
    }
}

/** Fields prefilled from [app]; read-only lines when [locked]. learning_mode is picked from chips. */
@Composable
private fun FormCard(
    title: String,
    app: JsonObject,
    locked: Boolean,
    button: String,
    fields: List<Pair<String, String>>,
    check: (Map<String, String>) -> String? = { null },
    onSave: (Map<String, String>) -> Unit,
) {
    // Keyed on app, so a new bootstrap object rebuilds the map from the server values and drops
    // unsaved edits; each field starts from app.str of its key.
    val values = remember(app) { mutableStateMapOf<String, String>().apply { fields.forEach { (k, _) -> put(k, app.str(k)) } } }
    // Not keyed on app, so a validation message outlives a reload until the next save attempt.
    var err by remember { mutableStateOf<String?>(null) }
    PortalCard(Modifier.fillMaxWidth()) {
        SectionLabel(title)
        fields.forEach { (k, label) ->
            when {
                locked -> Info(label, values[k].orEmpty())
                // learning_mode is chosen only from LEARNING_MODES; a stored value outside that
                // list shows no selected chip until one is picked.
                k == "learning_mode" -> { Text(label, color = CmsColors.textSecondary); Choices(LEARNING_MODES, values[k]) { values[k] = it } }
                else -> PortalTextField(values[k].orEmpty(), { values[k] = it }, label)
            }
        }
        if (!locked) {
            err?.let { Text(it, color = CmsColors.rose) }
            // The map holds every field trimmed, so a learning mode left unpicked reaches check as
            // ""; onSave runs only when check returns null.
            GradientButton(button, onClick = {
                val m = fields.associate { (k, _) -> k to values[k].orEmpty().trim() }
                err = check(m)
                if (err == null) onSave(m)
            })
        }
    }
}

@Composable
private fun PaymentCard(title: String, locked: Boolean, onSubmit: (Map<String, String>, File) -> Unit) {
    val context = LocalContext.current
    var amount by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    // Holds the validated copy of the chosen evidence; it survives a failed later pick, since a
    // failure only sets err.
    var evidence by remember { mutableStateOf<PickedFile?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            // Every payment file is checked as APPLICANT_PAYMENT under the name payment_evidence.
            FileValidation.copyValidated(context, it, UploadKind.APPLICANT_PAYMENT, "payment_evidence")
                .onSuccess { f -> evidence = f; err = null }
                .onFailure { e -> err = e.message ?: "Invalid file" }
        }
    }
    PortalCard(Modifier.fillMaxWidth()) {
        SectionLabel(title)
        // A locked card shows a fixed line instead of the inputs.
        if (locked) Text("Payment submitted", color = CmsColors.textSecondary)
        else {
            PortalTextField(amount, { amount = it }, "Amount")
            PortalTextField(date, { date = it }, "Payment date (YYYY-MM-DD)")
            // After a pick, the button shows the copied file's name.
            OutlinePortalButton(evidence?.file?.name ?: "Choose evidence", onClick = { picker.launch("*/*") })
            err?.let { Text(it, color = CmsColors.rose) }
            // err comes from FieldValidation.firstError over the amount, date and evidence checks,
            // given in that order; the amount is sent trimmed with commas removed, so "1,250.50"
            // goes out as "1250.50".
            GradientButton("Submit ${title.lowercase()}", onClick = {
                err = FieldValidation.firstError(
                    FieldValidation.positiveAmount(amount),
                    FieldValidation.ymdDate(date, "Payment date"),
                    if (evidence == null) "Choose the payment evidence" else null,
                )
                if (err == null) onSubmit(mapOf("amount" to amount.trim().replace(",", ""), "payment_date" to date.trim()), evidence!!.file)
            })
        }
    }
}

@Composable
private fun PasswordCard(onChange: (String, String) -> Unit) {
    // The field values stay in the card after a change request; nothing here clears them.
    var current by remember { mutableStateOf("") }
    var new by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    PortalCard(Modifier.fillMaxWidth()) {
        SectionLabel("Account password")
        PortalTextField(current, { current = it }, "Current password", visualTransformation = PasswordVisualTransformation())
        PortalTextField(new, { new = it }, "New password", visualTransformation = PasswordVisualTransformation())
        PortalTextField(confirm, { confirm = it }, "Confirm new password", visualTransformation = PasswordVisualTransformation())
        err?.let { Text(it, color = CmsColors.rose) }
        // The checks run on current, new and confirm, in that order; only current and new reach
        // onChange, since confirm serves only the match check.
        GradientButton("Change password", onClick = {
            err = FieldValidation.firstError(
                FieldValidation.required(current, "Current password"),
                FieldValidation.strongPassword(new, "New password"),
                FieldValidation.passwordsMatch(new, confirm),
            )
            if (err == null) onChange(current, new)
        })
    }
}
