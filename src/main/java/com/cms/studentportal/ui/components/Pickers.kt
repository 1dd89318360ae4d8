package com.cms.studentportal.ui.components

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.cms.studentportal.util.FileValidation
import com.cms.studentportal.util.UploadKind
import java.io.File

/** A file picker whose pick is copied and checked for [kind]; only a valid copy reaches [onFile], a bad one shows a toast. */
@Composable
fun rememberValidatedPicker(kind: UploadKind, prefix: String, onFile: (File) -> Unit): ManagedActivityResultLauncher<String, Uri?> {
    val context = LocalContext.current
    return rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            FileValidation.copyValidated(context, it, kind, prefix)
                .onSuccess { f -> onFile(f.file) }
                .onFailure { e -> Toast.makeText(context, e.message ?: "Invalid file", Toast.LENGTH_SHORT).show() }
        }
    }
}
