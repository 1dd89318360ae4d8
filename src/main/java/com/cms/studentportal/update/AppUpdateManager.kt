/*
 * Asks the server whether a newer build exists, downloads its APK into app-private storage and
 * builds an Intent that hands the file to the package installer. A caller goes check, then
 * download with the offer's apkUrl, then installIntent with the returned file, and starts that
 * intent itself. Every download writes the same fixed file name, so each one replaces the last.
 */
package com.cms.studentportal.update

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.cms.studentportal.BuildConfig
import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.data.api.StudentApi
import com.cms.studentportal.data.model.AppUpdateResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Asks the server for a newer build, downloads its APK and hands it to the installer. */
class AppUpdateManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: StudentApi,
    private val tokenStore: TokenStore,
    private val okHttpClient: OkHttpClient,
) {
    /**
     * mandatory tells the caller whether the user may skip this update.
     */
    data class Offer(val update: AppUpdateResponse, val mandatory: Boolean)

    /** An offer when the server has a newer versionCode with an APK; null otherwise or on failure. */
    suspend fun check(): Offer? {
        /**
         * Any exception from the call, network or parsing, gives null, just as "no update" does,
         * so callers cannot tell a failure from no offer.
         */
        val r = runCatching { api.appUpdate() }.getOrNull() ?: return null
        /**
         * For example, installed 12 and server 13 but a blank apkUrl gives null.
         */
        if (!r.success || r.versionCode <= BuildConfig.VERSION_CODE || r.apkUrl.isNullOrBlank()) return null
        /**
         * Installed 10 with a minimum of 11 is mandatory even when the server's flag is false.
         */
        return Offer(r, r.mandatory || BuildConfig.VERSION_CODE < r.minSupportedVersionCode)
    }

    /**
     * Runs on the IO dispatcher because execute() blocks the calling thread.
     */
    suspend fun download(apkUrl: String): File = withContext(Dispatchers.IO) {
        val out = File(context.filesDir, "update.apk")
        // A non-2xx status throws IOException carrying the code; otherwise the body is streamed
        // over any earlier update.apk.
        okHttpClient.newCall(Request.Builder().url(apkUrl).build()).execute().use { res ->
            if (!res.isSuccessful) throw IOException("Download failed (${res.code})")
            out.outputStream().use { res.body!!.byteStream().copyTo(it) }
        }
        out
    }

    /**
     * The authority must match the FileProvider registered as "<applicationId>.fileprovider", and
     * filesDir must be among its paths, or getUriForFile throws IllegalArgumentException; the flag
     * grants the installer read access to the content URI.
     */
    fun installIntent(apk: File): Intent =
        Intent(Intent.ACTION_VIEW)
            .setDataAndType(
                FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.fileprovider", apk),
                "application/vnd.android.package-archive",
            )
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
