/*
 * Defines fixed brand colors as ARGB constants, plus one gradient built from three of them.
 */
package com.cms.studentportal.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object CmsBrand {
    val indigo = Color(0xFF6366F1)
    val violet = Color(0xFF8B5CF6)
    val magenta = Color(0xFFEC4899)
    val sky = Color(0xFF0EA5E9)
    val emerald = Color(0xFF10B981)
    val amber = Color(0xFFF59E0B)
    val rose = Color(0xFFF43F5E)

    /**
     * With no start or end offsets, the gradient runs from the top-left to the bottom-right of the
     * drawn area.
     */
    val gradient: Brush = Brush.linearGradient(colors = listOf(indigo, violet, magenta))
}
