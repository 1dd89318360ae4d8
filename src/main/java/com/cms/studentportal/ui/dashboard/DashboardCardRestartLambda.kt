/*
 * Stores the arguments of one DashboardCard call, so invoking it with a Composer runs
 * DashboardCard again with those same arguments.
 */
package com.cms.studentportal.ui.dashboard

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Recomposes DashboardCard with the arguments captured from the original call.
class DashboardCardRestartLambda(private val modifier: Modifier, private val title: String, private val icon: ImageVector, private val color: Color, private val onClick: () -> Unit, private val changed: Int) : Function2<Composer, Int, Unit> {
    /**
     * The incoming flags are ignored; only the Composer is passed on, and the stored changed value
     * is reused.
     */
    override operator fun invoke(composer: Composer, flags: Int) {
      // The lowest bit of changed is forced on before passing it, so 0b0110 becomes 0b0111 and
      // 0b0111 stays unchanged.
      DashboardCard(
        modifier = modifier,
        title = title,
        icon = icon,
        color = color,
        onClick = onClick,
        composer,
        changed or 0b0001
      )
    }
}
