/*
 * Draws a filled "View slip" button in a row that hands the slip URL to an ACTION_VIEW intent, so
 * whichever installed app handles that URI opens it.
 */
package com.cms.studentportal.ui.fees

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.cms.studentportal.ui.components.PortalActionButton

internal class FeeSlipButton(
    private val context: Context,
    private val url: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(row: RowScope) {
        // Keyed on context and url, so the click lambda keeps the same identity across
        // recompositions and is rebuilt only when either value changes.
        val openSlip: () -> Unit = remember(context, url) {
            {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // URI; the tap is then ignored.
                runCatching {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    )
                }
            }
        }

        PortalActionButton(
            "View slip",
            onClick = openSlip,
            with(row) { Modifier.weight(1f) },
            filled = true
        )
    }
}
