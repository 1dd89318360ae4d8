package com.cms.studentportal.ui.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.main.MainUiState
import com.cms.studentportal.ui.main.MainViewModel
import com.cms.studentportal.ui.theme.CmsColors

/** Home tab: the bootstrap's summary, student and metrics, pull to refresh, shortcuts into the shell. */
@Composable
fun DashboardScreen(vm: MainViewModel, state: MainUiState, nav: NavHostController) {
    val bootstrap = state.bootstrap
    // A failed pull keeps the loaded content, so the error box shows only when there is nothing to show.
    if (state.loading) LoadingBox()
    else if (bootstrap == null) ErrorBox(state.error ?: "Failed to load portal") { vm.refresh() }
    else PortalBackground {
        PullToRefreshBox(
            isRefreshing = state.refreshing,
            onRefresh = { vm.refresh(fromPull = true) },
            modifier = Modifier.fillMaxSize(),
        ) {
            Column(Modifier.fillMaxSize()) {
                state.error?.let {
                    Text(it, Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = CmsColors.rose,
                        style = MaterialTheme.typography.bodySmall)
                }
                DashboardScreenContent(
                    summary = bootstrap.dashboardSummary,
                    response = bootstrap,
                    studentSummary = bootstrap.student,
                    metrics = state.metrics,
                ) { route ->
                    // Same navigation as the bottom tabs, so a shortcut and its tab share one back stack entry.
                    nav.navigate(route) {
                        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            }
        }
    }
}
