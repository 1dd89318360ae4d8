/*
 * Shows the student's fees. It collects the loading, refreshing, error, data and message flows of
 * FeesViewModel and draws a loading box, an error box or a pull-to-refresh list built from the
 * fees response. The list holds an optional message and warning, the payment-slip form when it is
 * open, a summary, then payments and slip submissions. The form's field values live in state
 * remembered here, are checked through FieldValidation when Send is pressed, and go with the
 * picked file to vm.submit. Choices renders each option list of the response as a wrapping row of
 * filter chips.
 */
package com.cms.studentportal.ui.fees

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ButtonRow
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PortalActionButton
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.components.rememberValidatedPicker
import com.cms.studentportal.ui.components.SectionLabel
import com.cms.studentportal.ui.theme.CmsColors
import com.cms.studentportal.util.FieldValidation
import com.cms.studentportal.util.UploadKind
import java.io.File
import kotlinx.serialization.json.JsonObject

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeesScreen(vm: FeesViewModel = hiltViewModel()) {
    // Each flow is collected on its own, so a change to any one of them recomposes the screen.
    val loading by vm.loading.collectAsState()
    val refreshing by vm.refreshing.collectAsState()
    val error by vm.error.collectAsState()
    val data by vm.data.collectAsState()
    val msg by vm.msg.collectAsState()
    // The context is handed to the slip buttons and submission cards below.
    val context = LocalContext.current

    // Slip form state sits above the loading switch, as submit() reloads the fees.
    val showSubmit = remember { mutableStateOf(false) }
    // The form's text fields start empty and keep their values across closing and reopening the
    // form, until the screen leaves composition.
    var description by remember { mutableStateOf("") }
    var method by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var payDate by remember { mutableStateOf("") }
    // The semester or module object the student picked; null until a pick is made.
    var target by remember { mutableStateOf<JsonObject?>(null) }
    // Holds the validated copy made by the picker, and is cleared after each submit.
    var slip by remember { mutableStateOf<File?>(null) }
    // The message from the last Send press, shown above the Send button.
    var formError by remember { mutableStateOf<String?>(null) }
    // Only a file that passes the slip-evidence check reaches slip; a rejected pick shows a toast
    // and leaves any earlier slip in place.
    val slipPicker = rememberValidatedPicker(UploadKind.SLIP_EVIDENCE, "slip") { slip = it }

    // Loading wins over error, and an error replaces the whole list even when data from an earlier
    // load exists; the retry calls refresh with no arguments.
    if (loading) LoadingBox()
    else if (error != null) ErrorBox(error!!) { vm.refresh() }
    else PortalBackground {
        // With no loading, no error and no data yet, only the bare background is drawn.
        val r = data ?: return@PortalBackground
        // A pull calls refresh(fromPull = true), and the refreshing flow drives the indicator.
        PullToRefreshBox(isRefreshing = refreshing, onRefresh = { vm.refresh(fromPull = true) }, modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The showSubmit holder itself is passed, not its value, which is why it is
                // declared without a by delegate.
                item { with(FeesScreenItem(showSubmit)) { Content() } }
                // The message item exists only while msg is non-null.
                msg?.let { m -> item { FeesPortalItem(m, vm)(this) } }
                // A warning is shown only when it is non-null and not blank.
                r.warning?.takeIf { it.isNotBlank() }?.let { w ->
                    item { PortalCard(Modifier.fillMaxWidth()) { Text(w, color = CmsColors.amber) } }
                }
                // The form is one list item that exists only while showSubmit is true.
                if (showSubmit.value) item {
                    PortalCard(Modifier.fillMaxWidth()) {
                        SectionLabel("Payment slip")
                        // Both chip rows store the picked text itself as the field value.
                        Choices("Fee description", r.feeDescriptionOptions, description) { description = it }
                        Choices("Payment method", r.paymentMethods, method) { method = it }
                        // Amount and date are free text; they are checked only when Send is
                        // pressed.
                        PortalTextField(amount, { amount = it }, "Amount")
                        PortalTextField(payDate, { payDate = it }, "Payment date (YYYY-MM-DD)")
                        // Correspondence-only students pay per module, everyone else per semester.
                        val options = if (r.isCorrespondenceOnly) r.correspondenceModuleOptions else r.studentSemesters
                        // labelKey picks which field of each option object names it for the chips.
                        val labelKey = if (r.isCorrespondenceOnly) "module_name" else "semester_label"
                        // A picked label is mapped back to the first option with that label, so
                        // with duplicate labels the first object is always chosen.
                        Choices(if (r.isCorrespondenceOnly) "Module" else "Semester", options.map { it.str(labelKey) },
                            target?.str(labelKey).orEmpty()) { l -> target = options.firstOrNull { it.str(labelKey) == l } }
                        // The button reads "Slip attached" once a file is held, and the weight
                        // makes it fill the row.
                        ButtonRow {
                            PortalActionButton(if (slip != null) "Slip attached" else "Attach slip",
                                SlipPickerAction(slipPicker), Modifier.weight(1f), false)
                        }
                        // The message stays until the next Send press or Cancel.
                        formError?.let { Text(it, color = CmsColors.rose) }
                        // On each press formError is reassigned from the checks, so a message from
                        // an earlier press never lingers after the form is corrected.
                        GradientButton("Send slip", {
                            // target and slip are delegated state, which Kotlin cannot smart-cast,
                            // so they are read once into locals that the null checks and the
                            // submit both use.
                            val t = target
                            val file = slip
                            // The checks follow the form's order. The two inline checks give a
                            // message when the choice or file is missing and null otherwise, like
                            // the other validators.
                            formError = FieldValidation.firstError(
                                FieldValidation.required(description, "Fee description"),
                                FieldValidation.required(method, "Payment method"),
                                FieldValidation.positiveAmount(amount),
                                FieldValidation.ymdDate(payDate, "Payment date"),
                                if (t == null) (if (r.isCorrespondenceOnly) "Select a module" else "Select a semester") else null,
                                if (file == null) "Attach the payment slip" else null,
                            )
                            // Submit runs only when no message came back. The null checks also let
                            // t and file be used as non-null below.
                            if (formError == null && t != null && file != null) {
                                // The amount is trimmed and its commas removed, so " 1,250.50" is
                                // sent as "1250.50". The id goes under correspondence_module_id
                                // from module_id, or under semester_id, matching the kind of
                                // option that was offered.
                                vm.submit(mapOf(
                                    "description" to description,
                                    "payment_method" to method,
                                    "amount" to amount.trim().replace(",", ""),
                                    "payment_date" to payDate.trim(),
                                    if (r.isCorrespondenceOnly) ("correspondence_module_id" to t.str("module_id"))
                                    else ("semester_id" to t.str("semester_id")),
                                ), file)
                                // Only the slip is cleared and the form closed; the other fields
                                // keep their values for the next slip.
                                slip = null; showSubmit.value = false
                            }
                        }, Modifier.fillMaxWidth())
                        // Cancel closes the form and clears the error but keeps the field values
                        // and any attached slip.
                        QuietTextButton("Cancel") { showSubmit.value = false; formError = null }
                    }
                }
                // The balance counts as settled when outstanding is at most 0.0001, so 0.00005 or
                // a negative credit balance passes while 0.01 does not.
                item {
                    FeesSummaryItem(r, r.creditAmount, r.outstandingAmount, balanceOk = r.outstandingAmount <= 0.0001)
                }
                item { SectionLabel("Payments") }
                // When the list is empty, a single placeholder line is shown instead of payment
                // cards.
                if (r.payments.isEmpty()) item { Text("No payments recorded yet.", color = CmsColors.textSecondary) }
                // Payments and submissions share this list, so their keys carry a prefix.
                items(
                    r.payments.size,
                    key = FeesItemKeyAt({ "p" + (it as JsonObject).str("payment_id") }, r.payments),
                    contentType = FeesItemContentTypeAt(FeesNullContentType, r.payments),
                ) { i ->
                    val p = r.payments[i]
                    // Each payment card shows its details, plus a View slip button below them.
                    PortalCard(Modifier.fillMaxWidth()) {
                        FeeDetails(p)(this)
                        // The button is added only when the payment has a non-blank slip URL.
                        val url = p.str("slip_url")
                        if (url.isNotBlank()) ButtonRow { FeeSlipButton(context, url)(this) }
                    }
                }
                item { SectionLabel("Submissions") }
                if (r.paymentSubmissions.isEmpty()) item { Text("No slip submissions yet.", color = CmsColors.textSecondary) }
                // With the prefixes, payment id 12 becomes key "p12" and submission id 12 becomes
                // "s12", so the two lists never share a key.
                items(
                    r.paymentSubmissions.size,
                    key = FeesItemKeyAt({ "s" + (it as JsonObject).str("submission_id") }, r.paymentSubmissions),
                    contentType = FeesItemContentTypeAt(FeesNullContentType, r.paymentSubmissions),
                ) { i ->
                    PortalCard(Modifier.fillMaxWidth()) { FeesSubmissionCard(r.paymentSubmissions[i], context, vm) }
                }
                // The trailing 24 dp leaves space below the last card.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }
}

/** One pick from the options the fees response offers. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Choices(label: String, options: List<String>, selected: String, onPick: (String) -> Unit) {
    // The label is drawn above the chips in muted small type.
    Text(label, style = MaterialTheme.typography.labelMedium, color = CmsColors.textMuted)
    // FlowRow wraps the chips onto new lines when they overflow the width.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip shows as selected when its text equals selected exactly. Tapping the selected
        // chip calls onPick again with the same value, so a choice can be changed but not cleared.
        options.forEach { o -> FilterChip(selected = selected == o, onClick = { onPick(o) }, label = { Text(o) }) }
    }
}
