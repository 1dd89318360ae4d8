package com.cms.studentportal.ui.fees

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class SlipPickerAction(
    private val picker: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        picker.launch("*/*")
    }
}
