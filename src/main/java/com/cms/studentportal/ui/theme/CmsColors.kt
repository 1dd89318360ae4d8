package com.cms.studentportal.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Each getter reads LocalCmsPalette at the call site, so it only works inside composition and
 * updates when a different palette is provided.
 */
object CmsColors {
    val current: CmsPalette
        @Composable get() = LocalCmsPalette.current

    val Ink: Color
        @Composable get() = current.ink
    val InkElevated: Color
        @Composable get() = current.inkElevated
    val Surface: Color
        @Composable get() = current.surface
    val SurfaceHigh: Color
        @Composable get() = current.surfaceHigh
    val SurfaceBright: Color
        @Composable get() = current.surfaceBright
    val Border: Color
        @Composable get() = current.border
    val BorderStrong: Color
        @Composable get() = current.borderStrong
    val TextPrimary: Color
        @Composable get() = current.textPrimary
    val TextSecondary: Color
        @Composable get() = current.textSecondary
    val TextMuted: Color
        @Composable get() = current.textMuted

    val BrandGradient: Brush
        @Composable get() = current.brandGradient

    /**
     * These names mirror CmsBrand but read from the palette, so a provided palette can override
     * them.
     */
    val Indigo: Color
        @Composable get() = current.indigo
    val Violet: Color
        @Composable get() = current.violet
    val Magenta: Color
        @Composable get() = current.magenta
    val Sky: Color
        @Composable get() = current.sky
    val Emerald: Color
        @Composable get() = current.emerald
    val Amber: Color
        @Composable get() = current.amber
    val Rose: Color
        @Composable get() = current.rose
}
