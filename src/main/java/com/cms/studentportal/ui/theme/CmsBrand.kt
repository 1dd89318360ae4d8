package com.cms.studentportal.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object CmsBrand {
    val Indigo = Color(0xFF6366F1)
    val Violet = Color(0xFF8B5CF6)
    val Magenta = Color(0xFFEC4899)
    val Sky = Color(0xFF0EA5E9)
    val Emerald = Color(0xFF10B981)
    val Amber = Color(0xFFF59E0B)
    val Rose = Color(0xFFF43F5E)

    /**
     * Built once from Indigo, Violet, Magenta in that order; never follows the active palette.
     */
    val Gradient: Brush = Brush.linearGradient(colors = listOf(Indigo, Violet, Magenta))
}
