/*
 * Exposes the active palette's colors and gradient as composable getters that read
 * LocalCmsPalette, so every value comes from whichever CmsPalette the nearest provider supplies at
 * the call site. Because each getter is @Composable, it can only be read from composable code, and
 * a composable that reads one recomposes when the provided palette changes.
 */
package com.cms.studentportal.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object CmsColors {
    /**
     * Every shortcut below reads through this getter, so all of them resolve against the same
     * palette.
     */
    val current: CmsPalette
        @Composable get() = LocalCmsPalette.current

    val ink: Color
        @Composable get() = current.ink
    val inkElevated: Color
        @Composable get() = current.inkElevated
    val surface: Color
        @Composable get() = current.surface
    val surfaceHigh: Color
        @Composable get() = current.surfaceHigh
    val surfaceBright: Color
        @Composable get() = current.surfaceBright
    val border: Color
        @Composable get() = current.border
    val borderStrong: Color
        @Composable get() = current.borderStrong
    val textPrimary: Color
        @Composable get() = current.textPrimary
    val textSecondary: Color
        @Composable get() = current.textSecondary
    val textMuted: Color
        @Composable get() = current.textMuted

    val brandGradient: Brush
        @Composable get() = current.brandGradient

    /**
     * These accents come from the current palette rather than from CmsBrand's fixed constants.
     */
    val indigo: Color
        @Composable get() = current.indigo
    val violet: Color
        @Composable get() = current.violet
    val magenta: Color
        @Composable get() = current.magenta
    val sky: Color
        @Composable get() = current.sky
    val emerald: Color
        @Composable get() = current.emerald
    val amber: Color
        @Composable get() = current.amber
    val rose: Color
        @Composable get() = current.rose
}
