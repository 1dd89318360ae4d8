/*
 * Builds the app's navigation in two layers: a top-level host that waits for the session view
 * model to report ready and then starts at the applicant, main or gateway route, and a post-login
 * shell whose own inner host switches among portal screens. The shell reads a MainViewModel state
 * stream. Its bootstrap payload decides whether Modules is listed, supplies the header name and
 * the notification list, and raises the first-open overlays. Tabs and the More sheet navigate with
 * the same pop-to-start, save and restore options, and remembered local flags control the sheet,
 * the updates overlay and the what's-new prompt.
 */
package com.cms.studentportal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.about.AboutScreen
import com.cms.studentportal.ui.announcements.AnnouncementsScreen
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.dashboard.DashboardScreen
import com.cms.studentportal.ui.fees.FeesScreen
import com.cms.studentportal.ui.library.LibraryScreen
import com.cms.studentportal.ui.main.MainViewModel
import com.cms.studentportal.ui.marks.MarksScreen
import com.cms.studentportal.ui.modules.ModulesScreen
import com.cms.studentportal.ui.profile.ProfileScreen
import com.cms.studentportal.ui.semesters.SemestersScreen
import com.cms.studentportal.ui.theme.CmsColors

/** Root navigation for all app routes. */
@Composable
fun StudentPortalNav(
    darkTheme: Boolean = true,
    onToggleTheme: () -> Unit = {},
    sessionVm: SessionViewModel = hiltViewModel(),
) {
    // All three session flags are collected as Compose state, so any change recomposes this host
    // and re-runs the checks below.
    val ready by sessionVm.ready.collectAsState()
    val loggedIn by sessionVm.loggedIn.collectAsState()
    val applicantLoggedIn by sessionVm.applicantLoggedIn.collectAsState()

    // Until the session reports ready, only a loading box is shown and the early return skips the
    // rest, so the nav controller is created and the start route is chosen only once ready is
    // true.
    if (!ready) {
        LoadingBox()
        return
    }

    val nav = rememberNavController()
    // Applicant login takes priority over student login: if both flags are true the host starts at
    // applicant, and with neither it starts at gateway.
    val start = when {
        applicantLoggedIn -> "applicant"
        loggedIn -> "main"
        else -> "gateway"
    }

    // Each route's content is built from a StudentPortalNav value given the dependencies it needs,
    // which is then invoked with the composable's scope and its back stack entry.
    NavHost(navController = nav, startDestination = start) {
        composable("gateway") { StudentPortalNavGetStarted(darkTheme, onToggleTheme, nav)(this, it) }
        composable("login") { StudentPortalNavLogin(sessionVm, nav, darkTheme, onToggleTheme)(this, it) }
        composable("forgot") { StudentPortalNavForgot(nav)(this, it) }
        composable("reset") { StudentPortalNavReset(nav)(this, it) }
        composable("sectionA") { StudentPortalNavSectionA(nav)(this, it) }
        composable("applicant") { StudentPortalNavApplicantEntry(sessionVm, nav)(this, it) }
        composable("main") { StudentPortalNavMainEntry(sessionVm, nav, darkTheme, onToggleTheme)(this, it) }
    }
}

/**
 * Post-login shell: four bottom tabs plus a "More" sheet, a top app bar,
 * and the first-open updates overlay.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainShell(onLogout: () -> Unit, darkTheme: Boolean = true, onToggleTheme: () -> Unit = {}, vm: MainViewModel = hiltViewModel()) {
    // The whole shell recomposes from this state. Bootstrap stays null until the view model has
    // loaded it, and every read of it below allows for null.
    val state by vm.state.collectAsState()
    val nav = rememberNavController()
    // current is null until the inner host has a back stack entry; it drives the subtitle, the tab
    // highlight and the More highlight.
    val entry by nav.currentBackStackEntryAsState()
    val current = entry?.destination?.route

    val bootstrap = state.bootstrap
    // Only an explicit true enables Modules; a null bootstrap, nav or flag leaves it out.
    val hasModules = bootstrap?.nav?.modules == true

    // Limit bottom tabs to 4, put remaining destinations under a "More" sheet.
    val primaryTabs = buildList {
        add(Dest.Dashboard)
        add(Dest.Announcements)
        add(Dest.Fees)
        add(Dest.Marks)
    }

    val moreDestinations = buildList {
        add(Dest.Profile)
        add(Dest.Semesters)
        // Only this list depends on hasModules; the Modules route is registered in the inner host
        // either way.
        if (hasModules) add(Dest.Modules)
        add(Dest.Library)
        add(Dest.About)
    }

    // These are plain remembered flags, so they reset to false whenever this shell leaves and
    // re-enters composition.
    val showNotifs = remember { mutableStateOf(false) }
    val showWhatsNew = remember { mutableStateOf(false) }
    val showMore = remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height rather than stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Show first-open dialogs once bootstrap is in.
    LaunchedEffect(bootstrap) {
        // The effect is keyed on bootstrap, so it runs again for each new bootstrap value. A run
        // can only raise the flags, never lower them, so a dismissed overlay comes back if a later
        // bootstrap still carries notifications.
        val b = state.bootstrap ?: return@LaunchedEffect
        if (b.notifications.isNotEmpty()) {
            showNotifs.value = true
        }
        // whatsNew is optional, and only show == true raises the flag; the only reader of that
        // flag is LibraryScreen.
        if (b.whatsNew?.show == true) {
            showWhatsNew.value = true
        }
    }

    // Maps the current route to the subtitle. Example: on the Marks route the subtitle is CA
    // Marks, while a null or unlisted route falls back to Student Portal.
    val screen = when (current) {
        Dest.Dashboard.route -> "Home"
        Dest.Announcements.route -> "News"
        Dest.Profile.route -> "Profile"
        Dest.Semesters.route -> "Semesters"
        Dest.Modules.route -> "Modules"
        Dest.Marks.route -> "CA Marks"
        Dest.Fees.route -> "Fees"
        Dest.Library.route -> "Library"
        Dest.About.route -> "About"
        else -> "Student Portal"
    }
    // Header title: the college name, or a default when it is missing or blank.
    val college = state.bootstrap?.college?.name?.takeIf { it.isNotBlank() } ?: "Northfield Bible Institute"

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(college, fontWeight = FontWeight.ExtraBold, maxLines = 1)
                        Text(screen, style = MaterialTheme.typography.bodySmall, color = CmsColors.indigo, maxLines = 1)
                    }
                },
                actions = {
                    IconButton(onClick = onToggleTheme) {
                        // The icon shows the mode a tap would switch to, so the light-mode icon
                        // appears while dark mode is on.
                        Icon(if (darkTheme) Icons.Filled.LightMode else Icons.Filled.DarkMode, contentDescription = "Theme", tint = CmsColors.indigo)
                    }
                    val unread = state.bootstrap?.notifications?.size ?: 0
                    IconButton(onClick = { showNotifs.value = true }) {
                        // The badge counts every notification in bootstrap, whatever its read
                        // status, and is hidden at zero. Tapping the bell only raises the flag;
                        // the overlay still needs a non-empty list to appear.
                        BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) {
                            Icon(Icons.Filled.Notifications, contentDescription = "Updates")
                        }
                    }
                    IconButton(onClick = { vm.logout(onLogout) }) {
                        // The logout callback is handed to the view model rather than called here.
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Log out")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = CmsColors.ink,
                    titleContentColor = CmsColors.textPrimary,
                    actionIconContentColor = CmsColors.textPrimary,
                ),
            )
        },
        bottomBar = {
            NavigationBar(
                containerColor = CmsColors.inkElevated,
                tonalElevation = 0.dp,
                modifier = Modifier.border(1.dp, CmsColors.border),
            ) {
                // Each tab pops back to the graph's start (Dashboard) while saving the popped
                // entries' state. launchSingleTop stops a second copy of the same route from
                // stacking, and restoreState brings back what that tab held before. Example:
                // Dashboard, then Fees, then Marks leaves Dashboard and Marks on the stack, with
                // Fees' state saved.
                primaryTabs.forEach { dest ->
                    val selected = current == dest.route
                    NavigationBarItem(selected, { nav.navigate(dest.route) { popUpTo(nav.graph.findStartDestination().id) { saveState = true }; launchSingleTop = true; restoreState = true } },
                        icon = { Icon(dest.icon, contentDescription = dest.label) }, label = { Text(dest.label) }, alwaysShowLabel = true,
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = CmsColors.indigo,
                            selectedTextColor = CmsColors.indigo,
                            unselectedIconColor = CmsColors.textMuted,
                            unselectedTextColor = CmsColors.textMuted,
                            indicatorColor = CmsColors.surface.copy(alpha = 0f),
                        ))
                }
                // "More" tab opens a bottom sheet with the remaining destinations.
                NavigationBarItem(
                    selected = moreDestinations.any { it.route == current },
                    onClick = { showMore.value = true },
                    icon = { Icon(Icons.Filled.MoreHoriz, contentDescription = "More") },
                    label = { Text("More") },
                    alwaysShowLabel = true,
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = CmsColors.indigo,
                        selectedTextColor = CmsColors.indigo,
                        unselectedIconColor = CmsColors.textMuted,
                        unselectedTextColor = CmsColors.textMuted,
                        indicatorColor = CmsColors.surface.copy(alpha = 0f),
                    )
                )
            }
        },
        containerColor = CmsColors.ink,
    ) { padding ->
        NavHost(navController = nav, startDestination = Dest.Dashboard.route, modifier = Modifier.padding(padding)) {
            // Only Dashboard receives the view model, the state and the inner controller; the
            // other screens are called with no arguments.
            composable(Dest.Dashboard.route) { DashboardScreen(vm, state, nav) }
            composable(Dest.Announcements.route) { AnnouncementsScreen() }
            composable(Dest.Profile.route) { ProfileScreen() }
            composable(Dest.Semesters.route) { SemestersScreen() }
            composable(Dest.Modules.route) { ModulesScreen() }
            composable(Dest.Marks.route) { MarksScreen() }
            composable(Dest.Fees.route) { FeesScreen() }
            // Library alone receives the what's-new flag. The first callback clears the flag and
            // tells the view model to dismiss the prompt; the second only clears the local flag
            // and leaves the view model untouched.
            composable(Dest.Library.route) { LibraryScreen(showWhatsNew.value, { showWhatsNew.value = false; vm.dismissWhatsNew() }, { showWhatsNew.value = false }) }
            composable(Dest.About.route) { AboutScreen() }
        }
    }

    // More sheet — Theme + the destinations that didn't fit in the four tabs.
    if (showMore.value) {
        // The sheet exists only while showMore is true. A swipe or an outside tap clears the flag
        // through onDismissRequest.
        ModalBottomSheet(
            onDismissRequest = { showMore.value = false },
            sheetState = sheetState,
            containerColor = CmsColors.surface,
            contentColor = CmsColors.textPrimary,
        ) {
            Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                Text("More", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(12.dp))
                // Theme toggle (dark/light).
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                        .clickable { showMore.value = false; onToggleTheme() }
                        .padding(horizontal = 12.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // This row follows the same switch-to convention as the top bar, and it closes
                    // the sheet before toggling the theme.
                    Icon(if (darkTheme) Icons.Filled.LightMode else Icons.Filled.DarkMode, null, tint = CmsColors.indigo)
                    Text(if (darkTheme) "Light mode" else "Dark mode", style = MaterialTheme.typography.titleMedium)
                }
                moreDestinations.forEach { dest ->
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                            .clickable {
                                // The sheet is closed before navigating. The navigation uses the
                                // same options as the tabs, so a More destination also replaces
                                // the previous tab above Dashboard.
                                showMore.value = false
                                nav.navigate(dest.route) { popUpTo(nav.graph.findStartDestination().id) { saveState = true }; launchSingleTop = true; restoreState = true }
                            }
                            .padding(horizontal = 12.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        Icon(dest.icon, null, tint = CmsColors.indigo)
                        Text(dest.label, style = MaterialTheme.typography.titleMedium)
                    }
                }
                Spacer(Modifier.height(18.dp))
            }
        }
    }

    // Updates overlay listing the bootstrap notifications.
    if (showNotifs.value && !state.bootstrap?.notifications.isNullOrEmpty()) {
        // The overlay needs both the flag and a non-empty list, so a raised flag with no
        // notifications draws nothing. It is a full-size tinted box with the card centred in it.
        Box(
            Modifier.fillMaxSize().background(Color(0xCC070A12)).padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            PortalCard(Modifier.fillMaxWidth()) {
                Text("Updates", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(12.dp))
                // The list has a fixed 260dp height and its own scroll, so a long list scrolls
                // inside the card and the buttons below stay visible.
                Column(Modifier.height(260.dp).verticalScroll(rememberScrollState())) {
                    state.bootstrap?.notifications?.forEach { n ->
                        val title = n.str("title")
                        val message = n.str("message")
                        Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Text(message, color = CmsColors.textSecondary, style = MaterialTheme.typography.bodySmall)
                        HorizontalDivider(Modifier.padding(vertical = 10.dp), color = CmsColors.border)
                    }
                }
                GradientButton("Got it", {
                    // Ids are read as strings and parsed, and any that are not whole numbers are
                    // dropped. Example: ids 12, abc and 7 send [12, 7].
                    val ids = state.bootstrap?.notifications?.mapNotNull {
                        it.str("notification_id").toIntOrNull()
                    } ?: emptyList()
                    vm.markNotificationsRead(ids)
                    // The overlay is hidden locally right after the request. Whether the list
                    // later empties depends on the view model replacing bootstrap.
                    showNotifs.value = false
                })
                // Close hides the overlay without marking anything read, so the bell shows the
                // same items again.
                QuietTextButton("Close", { showNotifs.value = false })
            }
        }
    }

}
