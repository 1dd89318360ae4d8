/*
 * Provides the portal's text inputs on top of Material 3's OutlinedTextField, all sharing one
 * colour set from portalFieldColors. PortalTextField passes its options straight through and
 * always fills the width. PortalSearchableDropdown adds a suggestion menu filtered by the typed
 * text. It keeps only its open flag as local state, while the text itself stays with the caller
 * through value and onValueChange.
 */
package com.cms.studentportal.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.cms.studentportal.ui.theme.CmsColors

/**
 * Text and container colours stay the same whether or not the field has focus; only the border and
 * the label turn indigo on focus, and the cursor is indigo too.
 */
@Composable
private fun portalFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = CmsColors.textPrimary, unfocusedTextColor = CmsColors.textPrimary,
    focusedContainerColor = CmsColors.surfaceHigh, unfocusedContainerColor = CmsColors.surfaceHigh,
    focusedBorderColor = CmsColors.indigo, unfocusedBorderColor = CmsColors.border,
    focusedLabelColor = CmsColors.indigo, unfocusedLabelColor = CmsColors.textMuted, cursorColor = CmsColors.indigo,
)

@Composable
fun PortalTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // fillMaxWidth is added after the caller's modifier, so every portal text field spans its
    // container.
    OutlinedTextField(
        value, onValueChange, modifier.fillMaxWidth(), label = { Text(label) }, trailingIcon = trailingIcon,
        visualTransformation = visualTransformation, keyboardOptions = keyboardOptions, singleLine = singleLine,
        shape = RoundedCornerShape(14.dp), colors = portalFieldColors(),
    )
}

/** Text field whose menu lists the options containing the typed text; picking one sets the value. */
@Composable
fun PortalSearchableDropdown(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    options: List<String>,
    placeholder: String,
) {
    // Only the open or closed flag lives here, remembered for this call site; the text is owned by
    // the caller.
    var expanded by remember { mutableStateOf(false) }
    // The filter is recomputed on every recomposition. The trimmed text is matched
    // case-insensitively anywhere in an option, so "math " matches "Applied Mathematics".
    val matches = options.filter { it.contains(value.trim(), ignoreCase = true) }
    // The menu counts as open only when expanded is set and at least one option matches, so typing
    // text that matches nothing hides the menu without clearing the flag.
    ExposedDropdownMenuBox(expanded = expanded && matches.isNotEmpty(), onExpandedChange = { expanded = it }) {
        // Every keystroke reports the new text and sets expanded, so the list reopens after a pick
        // or a dismiss closed it.
        OutlinedTextField(
            value, { onValueChange(it); expanded = true },
            Modifier.menuAnchor(MenuAnchorType.PrimaryEditable).fillMaxWidth(),
            label = { Text(label) }, placeholder = { Text(placeholder) }, singleLine = true,
            shape = RoundedCornerShape(14.dp), colors = portalFieldColors(),
        )
        // Picking an option sends its full text as the new value and closes the menu; a dismiss,
        // such as a tap outside, closes it with the value unchanged.
        ExposedDropdownMenu(expanded = expanded && matches.isNotEmpty(), onDismissRequest = { expanded = false }) {
            matches.forEach { option ->
                DropdownMenuItem(text = { Text(option) }, onClick = { onValueChange(option); expanded = false })
            }
        }
    }
}
