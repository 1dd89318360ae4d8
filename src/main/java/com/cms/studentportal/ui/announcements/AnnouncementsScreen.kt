/*
 * Shows the announcements from AnnouncementsViewModel in one of three forms: a loading box, an
 * error box whose retry calls refresh, or a scrolling list with a header, one card per item and a
 * bottom spacer. With no items, a single card shows the view model's empty text, or a default line
 * when that is null.
 */
package com.cms.studentportal.ui.announcements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PageHeader
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.theme.CmsColors

@Composable
fun AnnouncementsScreen(vm: AnnouncementsViewModel = hiltViewModel()) {
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val items by vm.items.collectAsState()
    val empty by vm.empty.collectAsState()

    // loading wins over error, so an error set while a load still runs stays hidden until loading
    // turns false; error!! re-reads the delegated value, which Kotlin cannot smart-cast.
    if (loading) LoadingBox()
    else if (error != null) ErrorBox(error!!) { vm.refresh() }
    else PortalBackground {
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { PageHeader("Announcements", "News and notices from the college") }
            if (items.isEmpty()) {
                item {
                    PortalCard(Modifier.fillMaxWidth()) {
                        Text(empty ?: "No announcements yet.", color = CmsColors.textSecondary)
                    }
                }
            } else {
                // Announcements carry no id, so the list is keyed by position.
                items(items) { a -> PortalCard(Modifier.fillMaxWidth()) { AnnouncementCardContent(a) } }
            }
            // The trailing spacer leaves room below the last card.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}
