/*
 * Shows a student profile's personal fields as labelled Meta rows in a column, reading each value
 * from the JSON object p by key.
 */
package com.cms.studentportal.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.cms.studentportal.data.model.str
import kotlinx.serialization.json.JsonObject

class ProfileDetailsContent(
    private val p: JsonObject
) {
    @Composable
    fun ColumnScope.Content() {
        Meta("Date of Birth", str(p, "date_of_birth"))
        Meta("Gender", str(p, "gender"))
        // Only nationality, phone and physical address show "N/A" when blank; date of birth,
        // gender and postal address are shown exactly as read.
        Meta("Nationality", str(p, "nationality").ifBlank { "N/A" })
        Meta("Phone", str(p, "phone").ifBlank { "N/A" })
        Meta("Address (Postal)", str(p, "address"))
        Meta("Physical Address", str(p, "physical_address").ifBlank { "N/A" })
    }
}
