/*
 * Renders the student profile page from the view model's flows: a loading or error state, or else
 * a scrolling list. The list holds a message card, the photo card, the details card with an inline
 * edit form, the enrollments and a password-change form. Form fields are local Compose state, and
 * the details fields are seeded from the loaded profile and seeded again whenever a new profile
 * value arrives. Saving, photo upload, OTP and password change are handed to the view model; this
 * screen only validates input first and resets its own form state after calling them.
 */
package com.cms.studentportal.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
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
import java.io.File

/**
 * Takes the view model from Hilt by default, so a caller can pass its own instance instead.
 */
@Composable
fun ProfileScreen(vm: ProfileViewModel = hiltViewModel()) {
    // Each flow is collected as Compose state, so any emission recomposes the screen; loading and
    // error pick which of the three branches below is drawn.
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val profile by vm.profile.collectAsState()
    val enrollments by vm.enrollments.collectAsState()
    val msg by vm.msg.collectAsState()
    val saving by vm.saving.collectAsState()

    // Form state lives above the loading switch: save and photo updates reload the profile.
    var editing by remember { mutableStateOf(false) }
    // Keyed on profile: when the view model publishes a different profile value, for example after
    // a save reloads it, these five fields reset to the server values and unsaved edits are
    // dropped. A null profile seeds them with empty strings.
    var email by remember(profile) { mutableStateOf(profile?.str("email").orEmpty()) }
    var phone by remember(profile) { mutableStateOf(profile?.str("phone").orEmpty()) }
    var nationality by remember(profile) { mutableStateOf(profile?.str("nationality").orEmpty()) }
    var address by remember(profile) { mutableStateOf(profile?.str("address").orEmpty()) }
    var physical by remember(profile) { mutableStateOf(profile?.str("physical_address").orEmpty()) }
    // The chosen ID images are not keyed on profile, so they survive reloads until the save
    // handler clears them.
    var passport by remember { mutableStateOf<File?>(null) }
    var nationalId by remember { mutableStateOf<File?>(null) }
    // This screen never clears the password fields, not even after a password change is requested.
    var current by remember { mutableStateOf("") }
    var newPass by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    // The two forms keep separate validation messages, so an error in one never shows in the
    // other.
    var formError by remember { mutableStateOf<String?>(null) }
    var passError by remember { mutableStateOf<String?>(null) }

    // One picker per target; only a validated copy in the cache is ever uploaded.
    val photoPicker = rememberValidatedPicker(UploadKind.PROFILE_IMAGE, "passport") { vm.updatePassportPhoto(it) }
    // Unlike photoPicker, which uploads at once through the view model, these two only record the
    // validated file, and it is sent later with the details save.
    val passportPicker = rememberValidatedPicker(UploadKind.PROFILE_IMAGE, "passport") { passport = it }
    val nationalIdPicker = rememberValidatedPicker(UploadKind.PROFILE_IMAGE, "national_id") { nationalId = it }

    if (loading) LoadingBox()
    else if (error != null) ErrorBox(error!!) { vm.refresh() }
    else PortalBackground {
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { PageHeader("Profile", "Your details, photo and password") }
            msg?.let { m ->
                item { MessageCard(m) { vm.clearMsg() } }
            }
            if (saving) item { Text("Saving…", color = CmsColors.textMuted) }
            // Both profile cards are skipped while profile is null, leaving the header, the
            // message and the password card on screen.
            profile?.let { p ->
                item { with(ProfilePassportCard(p, photoPicker)) { Content() } }
                item {
                    PortalCard(Modifier.fillMaxWidth()) {
                        with(ProfileDetailsContent(p)) { Content() }
                        // The edit button hides while the form is open; the form itself is a
                        // separate list item further down.
                        if (!editing) QuietTextButton("Edit details") { editing = true }
                    }
                }
            }
            // The edit form is its own item outside the profile block, so it stays open with
            // emptied fields even if profile becomes null while editing.
            if (editing) item {
                PortalCard(Modifier.fillMaxWidth()) {
                    SectionLabel("Edit details")
                    PortalTextField(email, { email = it }, "Email",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
                    PortalTextField(phone, { phone = it }, "Phone")
                    PortalTextField(nationality, { nationality = it }, "Nationality")
                    PortalTextField(address, { address = it }, "Address (Postal)", singleLine = false)
                    PortalTextField(physical, { physical = it }, "Physical Address", singleLine = false)
                    ButtonRow {
                        // The labels change once a file has been picked, which is the only sign on
                        // this screen that an attachment is waiting.
                        PortalActionButton(if (passport != null) "Passport photo added" else "Add passport photo",
                            { passportPicker.launch("image/*") }, Modifier.weight(1f), false)
                        PortalActionButton(if (nationalId != null) "National ID photo added" else "Add national ID photo",
                            { nationalIdPicker.launch("image/*") }, Modifier.weight(1f), false)
                    }
                    formError?.let { Text(it, color = CmsColors.rose) }
                    GradientButton("Save details", {
                        // Only the email format and a non-empty phone are checked; nationality and
                        // both addresses may be blank and are still sent.
                        formError = FieldValidation.firstError(
                            FieldValidation.email(email),
                            FieldValidation.required(phone, "Phone"),
                        )
                        if (formError == null) {
                            // All five fields go out trimmed, together with each picked file, or
                            // null where none was chosen.
                            vm.save(
                                mapOf(
                                    "email" to email.trim(),
                                    "phone" to phone.trim(),
                                    "nationality" to nationality.trim(),
                                    "address" to address.trim(),
                                    "physical_address" to physical.trim(),
                                ),
                                passport, nationalId,
                            )
                            // The reset runs right after calling save, without waiting for its
                            // outcome: picked files are forgotten and the form closes, while the
                            // text fields keep their values until a new profile seeds them again.
                            passport = null; nationalId = null; editing = false
                        }
                    }, Modifier.fillMaxWidth(), enabled = !saving, loading = saving)
                    // Cancel keeps the typed text and picked files, so reopening the form shows
                    // them again unless the profile has changed since.
                    QuietTextButton("Cancel") { editing = false; formError = null }
                }
            }
            if (enrollments.isNotEmpty()) {
                item { SectionLabel("Enrollments") }
                items(enrollments) { e ->
                    PortalCard(Modifier.fillMaxWidth()) {
                        Text(e.str("program_name"), fontWeight = FontWeight.SemiBold)
                        Text(e.str("intake_name"), style = MaterialTheme.typography.bodySmall, color = CmsColors.textMuted)
                        // The badge counts as active only on an exact, case-insensitive match:
                        // "ACTIVE" gives true, while "Inactive" gives false.
                        if (e.str("status").isNotBlank()) StatusBadge(e.str("status"), e.str("status").equals("active", true))
                    }
                }
            }
            item {
                PortalCard(Modifier.fillMaxWidth()) {
                    SectionLabel("Password")
                    Text("An OTP is sent to your email; enter it with your new password.",
                        color = CmsColors.textSecondary, style = MaterialTheme.typography.bodySmall)
                    // The OTP request is not gated by any field, so it can be sent before the rest
                    // of the form is filled.
                    QuietTextButton("Send OTP") { vm.sendOtp() }
                    PortalTextField(current, { current = it }, "Current password",
                        visualTransformation = PasswordVisualTransformation())
                    PortalTextField(newPass, { newPass = it }, "New password",
                        visualTransformation = PasswordVisualTransformation())
                    PortalTextField(confirm, { confirm = it }, "Confirm password",
                        visualTransformation = PasswordVisualTransformation())
                    // Non-digits are stripped and the result is cut to six characters: typing
                    // "12a3 45678" keeps "12345678" and stores "123456".
                    PortalTextField(otp, { otp = it.filter(Char::isDigit).take(6) }, "OTP",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
                    passError?.let { Text(it, color = CmsColors.rose) }
                    GradientButton("Change password", {
                        // The checks run in this order and one message is shown, so a missing
                        // current password is reported before a weak or mismatched new one.
                        passError = FieldValidation.firstError(
                            FieldValidation.required(current, "Current password"),
                            FieldValidation.strongPassword(newPass, "New password"),
                            FieldValidation.passwordsMatch(newPass, confirm),
                            FieldValidation.otp6(otp),
                        )
                        if (passError == null) vm.changePassword(current, newPass, confirm, otp.trim())
                    }, Modifier.fillMaxWidth())
                }
            }
            // Trailing space keeps the last card clear of the bottom edge when the list is
            // scrolled to the end.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}
