package com.cms.studentportal.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Semantic surface/text colors. Brand gradient and accents default to [CmsBrand]; only
 * background and text tones are given per palette.
 */
data class CmsPalette(
    val isDark: Boolean,
    val ink: Color,
    val inkElevated: Color,
    val surface: Color,
    val surfaceHigh: Color,
    val surfaceBright: Color,
    val border: Color,
    val borderStrong: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val brandGradient: Brush = CmsBrand.gradient,
    val indigo: Color = CmsBrand.indigo,
    val violet: Color = CmsBrand.violet,
    val magenta: Color = CmsBrand.magenta,
    val sky: Color = CmsBrand.sky,
    val emerald: Color = CmsBrand.emerald,
    val amber: Color = CmsBrand.amber,
    val rose: Color = CmsBrand.rose,
)
