/*
 * Renders the digital library from LibraryViewModel state flows: a spinner, an error with retry,
 * or a searchable list of books followed by academic resource links. When readerUrl is non-null,
 * the whole screen is replaced by an in-app WebView reader with a faint watermark drawn over it.
 * The search query is local composable state and filters only books, on the client. Book cards
 * call vm.openBook, and the reader's Close button calls vm.closeReader. A What's-new bottom sheet,
 * driven by showWhatsNew, can overlay the list, spinner or error view, but never the reader.
 */
package com.cms.studentportal.ui.library

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.serialization.json.JsonObject
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.data.model.num
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ButtonRow
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PageHeader
import com.cms.studentportal.ui.components.PortalActionButton
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.PortalTextField
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.components.SectionLabel
import com.cms.studentportal.ui.theme.CmsColors

@Composable
fun LibraryScreen(
    showWhatsNew: Boolean,
    onDismissWhatsNew: () -> Unit,
    onViewLater: () -> Unit,
    vm: LibraryViewModel = hiltViewModel(),
) {
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val books by vm.books.collectAsState()
    val links by vm.links.collectAsState()
    val watermark by vm.watermark.collectAsState()
    val readerUrl by vm.readerUrl.collectAsState()
    val readerTitle by vm.readerTitle.collectAsState()
    // Declared before the reader's early return, so it stays in composition while a book is open
    // and the search text is still there after closing it. Plain remember does not keep it across
    // activity recreation.
    var query by remember { mutableStateOf("") }
    val context = LocalContext.current

    // The early return skips both the list and the What's-new sheet. The !! is needed because a
    // delegated state property cannot be smart-cast after the null check.
    if (readerUrl != null) {
        BookReader(readerTitle, readerUrl!!, watermark) { vm.closeReader() }
        return
    }

    // Loading is checked before error, so while loading is true any current error stays hidden
    // behind the spinner.
    if (loading) {
        LoadingBox()
    } else if (error != null) {
        ErrorBox(error!!) { vm.refresh() }
    } else {
        // Match the query against title, author or category
        val filtered = books.filter { b ->
            val q = query.lowercase()
            q.isBlank() ||
                str(b, "title").lowercase().contains(q) ||
                str(b, "author").lowercase().contains(q) ||
                str(b, "category_name").lowercase().contains(q)
        }

        PortalBackground {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The search field is the first lazy item, so it scrolls away with the list rather
                // than staying pinned.
                item { SearchHeader(query) { query = it } }

                // An empty result means either no books at all or no match for the query.
                // NoResults tells the two apart, and the links section below still renders in both
                // cases.
                if (filtered.isEmpty()) {
                    item { NoResults(query) }
                } else {
                    item { BooksHeader() }
                    items(filtered) { BookItem(it, vm) }
                }

                // Links ignore the query entirely, and the whole section, header included, is left
                // out when the list is empty.
                if (links.isNotEmpty()) {
                    item { LinksHeader() }
                    items(links) { LinkItem(it, context) }
                }

                item { LibraryFooter() }
            }
        }
    }

    // Placed after the list branch, so the sheet draws over whichever of spinner, error or list is
    // showing.
    if (showWhatsNew) {
        // Swiping the sheet away or tapping outside it counts as "View later", not as "Got it".
        ModalBottomSheet(
            onDismissRequest = onViewLater,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = CmsColors.surface,
            contentColor = CmsColors.textPrimary,
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "What's new",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = "Academic Resource Links are now available in the Digital Library. Scroll below the books to find them.",
                    color = CmsColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(18.dp))

                ButtonRow {
                    WhatsNewButtons(
                        onViewLater = onViewLater,
                        onDismissWhatsNew = onDismissWhatsNew,
                    )
                }
            }
        }
    }
}

/**
 * Full-screen reader: a title bar with a Close button sits above a WebView. The title is limited
 * to two lines and takes the row space left by the button.
 */
@Composable
private fun BookReader(title: String, url: String, watermark: String, onClose: () -> Unit) {
    PortalBackground {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    title,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleMedium,
                )
                QuietTextButton("Close", onClose)
            }
            // Children of a Box stack in order, so the watermark Text, declared after the WebView,
            // is drawn on top of the page.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // The factory runs only when the view is first created, so the URL is loaded once
                // for this reader instance.
                AndroidView(
                    factory = { ctx ->
                        WebView(ctx).apply {
                            settings.javaScriptEnabled = true
                            // A plain WebViewClient keeps link navigation inside this WebView
                            // instead of handing it to an external browser.
                            webViewClient = WebViewClient()
                            loadUrl(url)
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
                // Faint watermark drawn over the reader
                Text(
                    watermark,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    color = CmsColors.textPrimary.copy(alpha = 0.12f),
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
        }
    }
}

@Composable
private fun SearchHeader(query: String, onQueryChange: (String) -> Unit) {
    PageHeader("Digital Library", "Books and academic resource links")
    PortalTextField(query, onQueryChange, "Search title, author or category")
}

/**
 * A blank query means the catalog itself is empty; otherwise the message quotes the query back.
 */
@Composable
private fun NoResults(query: String) {
    Text(
        if (query.isBlank()) "No books available yet." else "No books match \"$query\".",
        color = CmsColors.textSecondary, style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun BooksHeader() = SectionLabel("Books")

@Composable
private fun BookItem(book: JsonObject, vm: LibraryViewModel) {
    PortalCard(Modifier.fillMaxWidth()) {
        Text(str(book, "title"), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // Blank parts are dropped before joining. Author "X" with category "Y" shows "X · Y", a
        // blank category shows just "X", and both blank gives an empty line.
        Text(
            listOf(str(book, "author"), str(book, "category_name")).filter { it.isNotBlank() }.joinToString(" · "),
            color = CmsColors.textMuted, style = MaterialTheme.typography.bodySmall,
        )
        // The id is read as a number and narrowed to Int before it is passed to the view model,
        // which drives the reader.
        QuietTextButton("Read online") { vm.openBook(num(book, "book_id").toInt()) }
    }
}

@Composable
private fun LinksHeader() = SectionLabel("Academic Resource Links")

@Composable
private fun LinkItem(link: JsonObject, context: Context) {
    PortalCard(Modifier.fillMaxWidth()) {
        Text(str(link, "title"), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        if (str(link, "description").isNotBlank()) Text(str(link, "description"), color = CmsColors.textSecondary, style = MaterialTheme.typography.bodySmall)
        // runCatching swallows any failure, such as no installed app able to handle the URL, and
        // the tap then does nothing visible.
        QuietTextButton("Open link") { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(str(link, "url")))) } }
    }
}

/**
 * Extra trailing space so the last card is not flush with the bottom edge.
 */
@Composable
private fun LibraryFooter() = Spacer(Modifier.height(24.dp))

/**
 * The RowScope receiver is what makes Modifier.weight available. With equal weights of 1f, the two
 * buttons split the row width evenly.
 */
@Composable
private fun RowScope.WhatsNewButtons(onViewLater: () -> Unit, onDismissWhatsNew: () -> Unit) {
    PortalActionButton("View later", onViewLater, Modifier.weight(1f))
    PortalActionButton("Got it", onDismissWhatsNew, Modifier.weight(1f), filled = true)
}
