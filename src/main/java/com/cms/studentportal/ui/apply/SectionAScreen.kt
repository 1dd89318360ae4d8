/*
 * Renders the Section A personal-details form, keeping every field in local Compose state while
 * loading, error, result, welcome and nationality and pastoral-URL flows come from
 * SectionAViewModel. On submit, the fields are checked through FieldValidation.firstError. A
 * non-null message goes to vm.showValidationError; otherwise a trimmed SectionARequest goes to
 * vm.submit. Two bottom sheets can sit over the form. A welcome sheet shows while showWelcome is
 * true and offers the pastoral form link. A result sheet appears once result is non-null, and both
 * its dismissal and its button call onGoSignIn.
 */
package com.cms.studentportal.ui.apply

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.data.model.SectionARequest
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.OutlinePortalButton
import com.cms.studentportal.ui.components.PageHeader
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.PortalSearchableDropdown
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.components.SectionLabel
import com.cms.studentportal.ui.theme.CmsColors
import com.cms.studentportal.util.FieldValidation

/**
 * The opt-in is needed because FlowRow, used for the next-of-kin relation chips, is marked
 * ExperimentalLayoutApi. onGoSignIn is reached both by dismissing the result sheet and by pressing
 * its button, so swiping the sheet away also navigates.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SectionAScreen(
    onBack: () -> Unit,
    onGoSignIn: () -> Unit,
    vm: SectionAViewModel = hiltViewModel(),
) {
    // Each collectAsState recomposes the screen when its view-model flow emits. nat supplies the
    // nationality dropdown options, and pastoralUrl decides whether the download button exists.
    val nat by vm.nationalities.collectAsState()
    val pastoralUrl by vm.pastoralUrl.collectAsState()
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val result by vm.result.collectAsState()
    val showWelcome by vm.showWelcome.collectAsState()

    // remember keeps these values only across recomposition and does not write them to saved
    // instance state. The date of birth is held as three digit strings, dd, mm and yyyy, which are
    // parsed only for the age preview and on submit.
    var first by remember { mutableStateOf("") }; var last by remember { mutableStateOf("") }
    var sex by remember { mutableStateOf("") }; var nation by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }; var dd by remember { mutableStateOf("") }
    var mm by remember { mutableStateOf("") }; var yyyy by remember { mutableStateOf("") }
    var contacts by remember { mutableStateOf("") }; var mobile by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }; var denom by remember { mutableStateOf("") }
    var leader by remember { mutableStateOf("") }; var leaderContact by remember { mutableStateOf("") }
    var kinName by remember { mutableStateOf("") }; var kinRel by remember { mutableStateOf("") }
    var kinOther by remember { mutableStateOf("") }; var kinContact by remember { mutableStateOf("") }

    val context = LocalContext.current

    // Both the dismiss request and each button in this sheet call vm.dismissWelcome, so the
    // sheet's visibility is decided by the view model, not by local state.
    if (showWelcome) {
        ModalBottomSheet(
            onDismissRequest = { vm.dismissWelcome() },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = CmsColors.surface,
            contentColor = CmsColors.textPrimary,
        ) {
            Column(Modifier.padding(20.dp)) {
                Text("Welcome", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text("Download the Pastoral Reference Form for your pastor/religious leader to complete. You will upload it later in Documents.", color = CmsColors.textSecondary)
                Spacer(Modifier.height(16.dp))
                // A null or blank URL hides the download button, leaving only the acknowledgement
                // button. runCatching swallows a failed startActivity, for example when no app
                // handles the VIEW intent, and the sheet is still dismissed.
                if (!pastoralUrl.isNullOrBlank()) {
                    GradientButton(
                        text = "Download pastoral form",
                        onClick = {
                            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pastoralUrl))) }
                            vm.dismissWelcome()
                        },
                    )
                    Spacer(Modifier.height(10.dp))
                }
                OutlinePortalButton("Thanks, I have it", onClick = { vm.dismissWelcome() })
                Spacer(Modifier.height(20.dp))
            }
        }
    }

    // The sheet renders whenever result is non-null. It has no close button of its own, so every
    // way out of it leads to onGoSignIn.
    result?.let { res ->
        ModalBottomSheet(
            onDismissRequest = onGoSignIn,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = CmsColors.surface,
            contentColor = CmsColors.textPrimary,
        ) {
            Column(Modifier.padding(20.dp)) {
                Text("Application saved", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                // When the email was not sent, the server's emailError is shown after "Saved."; if
                // that is null, a generic sign-in hint is shown instead.
                val emailLine = if (res.emailSent) {
                    "Check your email to confirm, then sign in to continue Sections B & C."
                } else {
                    "Saved. ${res.emailError ?: "Email may not have sent — use your credentials to sign in."}"
                }
                Text(emailLine, color = CmsColors.textSecondary)
                // The card appears only when a password was generated and tempPassword is
                // non-blank, which is what makes the !! below hold. SelectionContainer lets the
                // user select and copy the password.
                if (res.passwordGenerated && !res.tempPassword.isNullOrBlank()) {
                    Spacer(Modifier.height(12.dp))
                    PortalCard(Modifier.fillMaxWidth()) {
                        SelectionContainer {
                            Text(
                                res.tempPassword!!,
                                style = MaterialTheme.typography.headlineSmall.copy(
                                    fontFamily = FontFamily.Monospace,
                                    fontWeight = FontWeight.Bold,
                                    color = CmsColors.textPrimary,
                                ),
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                GradientButton("Go to Sign In", onClick = onGoSignIn)
                Spacer(Modifier.height(20.dp))
            }
        }
    }

    PortalBackground {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            PageHeader(eyebrow = "Section A", title = "Personal details")
            QuietTextButton("Back", onClick = onBack)

            PortalTextField(first, { first = it }, "Name(s)")
            PortalTextField(last, { last = it }, "Surname")
            // Each whitespace-separated given name adds its first letter, then the surname's first
            // letter follows, all uppercased. Example: first "  mary  ann " and last "smith" give
            // "MA" + "S" = "MAS". The blank filter drops the empty piece that splitting "" yields.
            // The value is recomputed only when first or last changes.
            val initials = remember(first, last) {
                (first.trim().split(Regex("\\s+")).filter { it.isNotBlank() }.joinToString("") { it.take(1) } + last.trim().take(1)).uppercase()
            }
            if (initials.isNotBlank()) {
                Text(
                    "Initials: $initials",
                    style = MaterialTheme.typography.labelMedium,
                    color = CmsColors.textMuted,
                )
            }

            SectionLabel("Sex")
            // Tapping a chip sets sex to its label. There is no deselect, so once chosen, sex
            // stays one of the two values.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("Male", "Female").forEach { s ->
                    FilterChip(
                        selected = sex == s,
                        onClick = { sex = s },
                        label = { Text(s) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = CmsColors.indigo.copy(alpha = 0.22f),
                            selectedLabelColor = CmsColors.textPrimary,
                            containerColor = CmsColors.inkElevated,
                            labelColor = CmsColors.textSecondary,
                        ),
                    )
                }
            }

            SectionLabel("Date of birth")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each part keeps only digits and is cut to its length, so pasting "1a2b3" into DD
                // gives "12". The year field gets a slightly larger weight for its four digits.
                PortalTextField(dd, { dd = it.filter(Char::isDigit).take(2) }, "DD", modifier = Modifier.weight(1f))
                PortalTextField(mm, { mm = it.filter(Char::isDigit).take(2) }, "MM", modifier = Modifier.weight(1f))
                PortalTextField(yyyy, { yyyy = it.filter(Char::isDigit).take(4) }, "YYYY", modifier = Modifier.weight(1.2f))
            }
            // The preview is null if any part is missing. LocalDate.of throws for impossible dates
            // such as 31/02, which runCatching turns into null, so no preview shows. Period.years
            // counts whole years, so a birth on 15/06/2000 reads one less until that day of the
            // current year; a date after today gives zero or a negative count.
            val agePreview = remember(dd, mm, yyyy) {
                val d = dd.toIntOrNull(); val m = mm.toIntOrNull(); val y = yyyy.toIntOrNull()
                if (d == null || m == null || y == null) null else runCatching {
                    java.time.Period.between(java.time.LocalDate.of(y, m, d), java.time.LocalDate.now()).years
                }.getOrNull()
            }
            if (agePreview != null) {
                Text(
                    "Age (Auto): $agePreview",
                    style = MaterialTheme.typography.bodyMedium,
                    color = CmsColors.textSecondary,
                )
            }

            // Whatever string the dropdown reports is stored in nation. Submit only checks it
            // through FieldValidation.required and trims it.
            PortalSearchableDropdown(
                value = nation,
                onValueChange = { nation = it },
                label = "Nationality",
                options = nat,
                placeholder = "Type to search nationality…",
            )
            PortalTextField(email, { email = it }, "Email")
            PortalTextField(contacts, { contacts = it }, "Contacts (Tel)")
            PortalTextField(mobile, { mobile = it }, "Mobile")
            PortalTextField(address, { address = it }, "Physical address", singleLine = false)
            PortalTextField(denom, { denom = it }, "Denomination")
            PortalTextField(leader, { leader = it }, "Religious leader")
            PortalTextField(leaderContact, { leaderContact = it }, "Religious leader contact")

            SectionLabel("Next of kin")
            PortalTextField(kinName, { kinName = it }, "Name")
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Choosing "Other" reveals the free-text field below. Text typed there stays when
                // another chip is chosen, but it is sent only while kinRel is "Other".
                listOf("Father", "Mother", "Sibling", "Guardian", "Spouse", "Other").forEach { r ->
                    FilterChip(
                        selected = kinRel == r,
                        onClick = { kinRel = r },
                        label = { Text(r) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = CmsColors.indigo.copy(alpha = 0.22f),
                            selectedLabelColor = CmsColors.textPrimary,
                            containerColor = CmsColors.inkElevated,
                            labelColor = CmsColors.textSecondary,
                        ),
                    )
                }
            }
            if (kinRel == "Other") PortalTextField(kinOther, { kinOther = it }, "Other relationship")
            PortalTextField(kinContact, { kinContact = it }, "Next of kin contact")

            // The view model's error is shown just above the submit button. Local validation
            // failures are routed into that same error via showValidationError.
            error?.let { Text(it, color = CmsColors.rose) }

            // Disabling the button while loading prevents a second submit during a request. Empty
            // date parts become 0 before ageFromDob sees them. The checks cover name, surname,
            // sex, nationality, email, date of birth and the "Other" relationship text; contacts,
            // mobile, address, denomination, leader and kin name and contact go through unchecked.
            // If firstError returns a message, nothing is submitted.
            GradientButton(
                text = "Submit Section A",
                enabled = !loading,
                loading = loading,
                onClick = {
                    val d = dd.toIntOrNull() ?: 0
                    val m = mm.toIntOrNull() ?: 0
                    val y = yyyy.toIntOrNull() ?: 0
                    val localErr = FieldValidation.firstError(
                        FieldValidation.required(first, "Name(s)"),
                        FieldValidation.required(last, "Surname"),
                        FieldValidation.sexMaleFemale(sex),
                        FieldValidation.required(nation, "Nationality"),
                        FieldValidation.email(email),
                        FieldValidation.ageFromDob(d, m, y),
                        if (kinRel == "Other" && kinOther.isBlank()) "Specify other relationship" else null,
                    )
                    if (localErr != null) {
                        // Sending the message through the view model lets it appear in the same
                        // error line as server errors.
                        vm.showValidationError(localErr)
                    } else {
                        // Text fields are trimmed, while sex and the parsed day, month and year go
                        // as they are. kinRelation carries the typed text when "Other" is selected
                        // and the chip label otherwise, which is empty if no chip was picked.
                        vm.submit(
                            SectionARequest(
                                name = first.trim(),
                                surname = last.trim(),
                                sex = sex,
                                nationality = nation.trim(),
                                email = email.trim(),
                                day = d,
                                month = m,
                                year = y,
                                contacts = contacts.trim(),
                                mobile = mobile.trim(),
                                address = address.trim(),
                                denomination = denom.trim(),
                                leader = leader.trim(),
                                leaderContact = leaderContact.trim(),
                                kinName = kinName.trim(),
                                kinRelation = if (kinRel == "Other") kinOther.trim() else kinRel.trim(),
                                kinContact = kinContact.trim(),
                            ),
                        )
                    }
                },
            )
            // The bottom spacer leaves room under the submit button when the column is scrolled to
            // its end.
            Spacer(Modifier.height(24.dp))
        }
    }
}
