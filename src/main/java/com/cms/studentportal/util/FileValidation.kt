/*
 * Checks a file picked through a content URI before upload. copyValidated works out the MIME type,
 * copies the bytes into the app's cache directory, then tests the copy's type and size against the
 * limits for the given UploadKind. A file that fails is deleted, and the message comes back inside
 * a failed Result. A passing copy is returned as a PickedFile and stays in the cache for the
 * caller.
 */
package com.cms.studentportal.util

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/**
 * Client-side checks on picked files (type and size) before upload.
 */
object FileValidation {

    fun resolveMime(context: Context, uri: Uri, file: File? = null): String {
        // The content resolver's type wins when present. Otherwise the type is guessed from the
        // URI string's extension, then from the optional file's extension. An unknown extension
        // yields an empty string, which every kind in validate rejects.
        context.contentResolver.getType(uri)?.let { if (it.isNotBlank()) return it.lowercase(Locale.US) }
        // getFileExtensionFromUrl gives "" (not null) when the URI has no extension.
        val ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).takeIf { !it.isNullOrEmpty() }
            ?: file?.extension
            ?: ""
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.US))
            ?.lowercase(Locale.US)
            .orEmpty()
    }

    fun validate(kind: UploadKind, mime: String, sizeBytes: Long): String? {
        val m = mime.lowercase(Locale.US)
        // Limits are 2, 3, 4 and 5 MB in binary megabytes, so 2 MB is 2,097,152 bytes. Because
        // this when is an expression, a new UploadKind will not compile until it gets a branch.
        return when (kind) {
            UploadKind.PROFILE_IMAGE,
            UploadKind.APPLICANT_PASSPORT,
            -> when {
                m !in setOf("image/jpeg", "image/jpg", "image/png") ->
                    "Image must be JPEG or PNG"
                sizeBytes > 2L * 1024 * 1024 ->
                    "Image must be 2 MB or smaller"
                else -> null
            }
            UploadKind.APPLICANT_DOC ->
                when {
                    m !in setOf(
                        "application/pdf",
                        "image/jpeg",
                        "image/jpg",
                        "image/png",
                    ) -> "File must be PDF, JPEG, or PNG"
                    sizeBytes > 3L * 1024 * 1024 -> "File must be 3 MB or smaller"
                    else -> null
                }
            UploadKind.APPLICANT_PAYMENT ->
                when {
                    m !in setOf(
                        "application/pdf",
                        "image/jpeg",
                        "image/jpg",
                        "image/png",
                    ) -> "Evidence must be PDF, JPEG, or PNG"
                    sizeBytes > 4L * 1024 * 1024 -> "Evidence must be 4 MB or smaller"
                    else -> null
                }
            UploadKind.SLIP_EVIDENCE ->
                when {
                    m !in setOf(
                        "application/pdf",
                        "image/jpeg",
                        "image/jpg",
                        "image/png",
                        "image/gif",
                        "image/webp",
                    ) -> "File must be PDF, JPEG, PNG, GIF, or WebP"
                    sizeBytes > 5L * 1024 * 1024 -> "File must be 5 MB or smaller"
                    else -> null
                }
        }
    }

    fun copyValidated(
        context: Context,
        uri: Uri,
        kind: UploadKind,
        prefix: String,
    ): kotlin.Result<PickedFile> {
        return try {
            val mime = resolveMime(context, uri)
            // The cache file's extension is picked by a substring of the MIME type. JPEG and any
            // unmatched type both get "jpg".
            val ext = when {
                mime.contains("png") -> "png"
                mime.contains("gif") -> "gif"
                mime.contains("webp") -> "webp"
                mime.contains("pdf") -> "pdf"
                else -> "jpg"
            }
            val out = File(context.cacheDir, "${prefix}_${System.currentTimeMillis()}.$ext")
            // A null stream from the resolver returns a failure before validation runs.
            context.contentResolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { output -> input.copyTo(output) }
            } ?: return kotlin.Result.failure(IllegalStateException("Could not read file"))

            // Size is taken from the copied file rather than from the provider, so it reflects the
            // bytes actually read.
            val err = validate(kind, mime, out.length())
            if (err != null) {
                out.delete()
                kotlin.Result.failure(IllegalArgumentException(err))
            } else {
                kotlin.Result.success(PickedFile(out, mime))
            }
        } catch (e: Exception) {
            kotlin.Result.failure(e)
        }
    }
}
