/*
 * Renders the college "About" page from three view-model state streams: a loading flag, an error
 * message and the college record. Loading wins over error, and error wins over content; the error
 * box's retry calls refresh on the view model. Content is a centered lazy list of headings and
 * rows where blank fields are skipped, so partial data gives a shorter page rather than empty
 * labels. Taps on website, phone, helpline, email and social-media lines are handed to other apps
 * through implicit intents built by the local helpers.
 */
package com.cms.studentportal.ui.about

import android.content.Intent
import android.net.Uri
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.theme.CmsColors

@Composable
fun AboutScreen(vm: AboutViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen whenever any of the three flows emits, so a refresh
    // that toggles loading swaps the whole body.
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val college by vm.college.collectAsState()
    // Read once during composition because LocalContext.current is only available there; the click
    // lambdas below run later and reuse this captured value.
    val context = LocalContext.current

    // Each helper ignores a tap that no installed app can handle (ActivityNotFoundException).
    fun openUrl(context: Context, url: String) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
    fun dial(context: Context, phone: String) {
        // Spaces are stripped only for the URI, so "12 34" dials "tel:1234" while the on-screen
        // label keeps its spacing; ACTION_DIAL opens the dialer prefilled without placing the
        // call.
        runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.replace(" ", "")}"))) }
    }
    fun email(context: Context, address: String) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
        runCatching { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))) }
    }

    // The !! on error is needed because a delegated property is not smart-cast; the preceding null
    // check in the same branch is what guarantees it is non-null.
    if (loading) LoadingBox()
    else if (error != null) ErrorBox(error!!, onRetry = { vm.refresh() })
    else PortalBackground {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item { Spacer(Modifier.height(8.dp)) }
            item {
                Text(
                    "About College",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            item {
                // Name of the installed app
                Text(
                    context.applicationInfo.loadLabel(context.packageManager).toString(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = CmsColors.textMuted
                )
            }
            item {
                Text(
                    "Contact",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Until data arrives the default college has only a name, so these rows
                    // render nothing.
                    AboutRow("College", college.college)
                    AboutRow("Address", college.address)
                }
            }
            // Adds 4dp on top of the 12dp spacedBy gap before the contact links.
            item { Spacer(Modifier.height(4.dp)) }

            // Only the contact lines that have data are shown
            item {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (!college.website.isNullOrBlank()) {
                        // The checked property is re-read with !! because it is not smart-cast
                        // after isNullOrBlank; the lambda reads it again at tap time.
                        ClickableLine(college.website!!) { openUrl(context, college.website!!) }
                    }
                    if (!college.phone.isNullOrBlank()) {
                        // The label shows the value as stored, while dial receives it and removes
                        // spaces itself.
                        ClickableLine("Phone: ${college.phone}") { dial(context, college.phone!!) }
                    }
                    if (!college.helpline.isNullOrBlank()) {
                        ClickableLine("Helpline: ${college.helpline}") { dial(context, college.helpline!!) }
                    }
                    if (!college.email.isNullOrBlank()) {
                        ClickableLine(college.email!!) { email(context, college.email!!) }
                    }
                }
            }
            item {
                Text(
                    "Recognition",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    AboutRow("Recognized by", college.recognizeBy)
                    // Empty labels make the two extra recognition lines read as continuations
                    // under "Recognized by"; each is still dropped on its own when blank.
                    AboutRow("", college.recognizeByLine1)
                    AboutRow("", college.recognizeByLine2)
                }
            }
            item {
                // Copying into a local lets isNullOrBlank smart-cast it, so the lambda can pass it
                // without !!.
                val link = college.socialMediaLink
                if (!link.isNullOrBlank()) {
                    ClickableLine("Social Media") { openUrl(context, link) }
                }
            }
            item { Spacer(Modifier.height(20.dp)) }
        }
    }
}

@Composable
private fun AboutRow(label: String, value: String?, onClick: (() -> Unit)? = null) {
    // Returning early drops the whole row, label included, so a null or whitespace-only value
    // never leaves an orphan heading.
    if (value.isNullOrBlank()) return
    Column(modifier = Modifier.padding(vertical = 6.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = CmsColors.textMuted)
        Spacer(Modifier.height(2.dp))
        // With a click handler the value is styled and made tappable like a link; without one it
        // is plain text.
        if (onClick != null) {
            Text(
                value,
                style = MaterialTheme.typography.bodyLarge,
                color = CmsColors.indigo,
                fontWeight = FontWeight.Medium,
                textDecoration = TextDecoration.Underline,
                modifier = Modifier.clickable(onClick = onClick)
            )
        } else {
            Text(value, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
        }
    }
}

@Composable
private fun ClickableLine(text: String, onClick: () -> Unit) {
    // fillMaxWidth before clickable makes the full row width tappable, and padding applied after
    // clickable lies inside the tap area, adding 4dp to the touch target above and below the text.
    Text(
        text,
        style = MaterialTheme.typography.bodyLarge,
        color = CmsColors.indigo,
        fontWeight = FontWeight.Medium,
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp)
    )
}
