/*
 * Lists the student shell's fixed destinations, each pairing the route string used for navigation
 * with a label and an icon. Being sealed, the set is closed, so a when over Dest can cover every
 * destination without an else branch.
 */
package com.cms.studentportal.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Grade
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalLibrary
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/** Destinations of the student shell. */
sealed class Dest(val route: String, val label: String, val icon: ImageVector) {
    /**
     * Only this and Announcements use a label that isn't the capitalized route: "dashboard" shows
     * as Home and "announcements" as News.
     */
    data object Dashboard : Dest("dashboard", "Home", Icons.Filled.Home)
    data object Announcements : Dest("announcements", "News", Icons.Filled.Campaign)
    data object Profile : Dest("profile", "Profile", Icons.Filled.Person)
    data object Semesters : Dest("semesters", "Semesters", Icons.Filled.DateRange)
    data object Modules : Dest("modules", "Modules", Icons.AutoMirrored.Filled.MenuBook)
    data object Marks : Dest("marks", "Marks", Icons.Filled.Grade)
    data object Fees : Dest("fees", "Fees", Icons.Filled.CreditCard)
    data object Library : Dest("library", "Library", Icons.Filled.LocalLibrary)
    data object About : Dest("about", "About", Icons.Filled.Info)
}
