/*
 * Defines a dark and a light colour palette, exposes the active one through a static composition
 * local, and builds the Material 3 theme from it. CmsStudentPortalTheme picks the palette from the
 * darkTheme flag and maps its fields onto Material's own default scheme. It then provides the
 * palette and the default content colour before MaterialTheme composes the content, so palette
 * tokens and Material colour roles agree inside the theme. Typography is Material's default set
 * with only the font family swapped for a bundled variable font.
 */
package com.cms.studentportal.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.cms.studentportal.R

val DarkCmsPalette = CmsPalette(
    isDark = true,
    ink = Color(0xFF070A12), inkElevated = Color(0xFF0D1220), surface = Color(0xFF111827),
    surfaceHigh = Color(0xFF1A2233), surfaceBright = Color(0xFF243044),
    border = Color(0x1FFFFFFF), borderStrong = Color(0x38FFFFFF),
    textPrimary = Color(0xFFF1F5F9), textSecondary = Color(0xFFCBD5E1), textMuted = Color(0xFF94A3B8),
)

val LightCmsPalette = CmsPalette(
    isDark = false,
    ink = Color(0xFFF6F7FB), inkElevated = Color(0xFFFFFFFF), surface = Color(0xFFFFFFFF),
    surfaceHigh = Color(0xFFF1F3F9), surfaceBright = Color(0xFFE7EAF3),
    border = Color(0x1F0F172A), borderStrong = Color(0x380F172A),
    textPrimary = Color(0xFF0F172A), textSecondary = Color(0xFF334155), textMuted = Color(0xFF64748B),
)

/**
 * A static local recomposes the whole subtree when its value changes instead of tracking each
 * reader; the dark palette is what any composable outside CmsStudentPortalTheme gets.
 */
val LocalCmsPalette = staticCompositionLocalOf { DarkCmsPalette }

val PortalOnSurfaceVariant: Color
    @Composable get() = CmsColors.textSecondary
val PortalOutline: Color
    @Composable get() = CmsColors.borderStrong
val PortalPrimaryContainer: Color
    @Composable get() = CmsColors.indigo
val PortalTeal = Color(0xFF14B8A6)
val PortalTealContainer = Color(0xFF5EEAD4)

private val Manrope = FontFamily(Font(R.font.manrope_variable))
/**
 * Only the font family changes; size, weight and line height stay at Material's defaults.
 */
private fun TextStyle.m() = copy(fontFamily = Manrope)
private val PortalTypography = Typography().run {
    // The arguments are positional, so their order must match Typography's constructor
    // (displayLarge through labelSmall, fifteen styles); swapping two would silently move one
    // style's metrics into another slot.
    Typography(displayLarge.m(), displayMedium.m(), displaySmall.m(), headlineLarge.m(), headlineMedium.m(),
        headlineSmall.m(), titleLarge.m(), titleMedium.m(), titleSmall.m(), bodyLarge.m(), bodyMedium.m(),
        bodySmall.m(), labelLarge.m(), labelMedium.m(), labelSmall.m())
}

@Composable
fun CmsStudentPortalTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val p = if (darkTheme) DarkCmsPalette else LightCmsPalette
    // Copying Material's default dark or light scheme means roles not set here keep Material's
    // values; onPrimary is white in both modes.
    val scheme = (if (darkTheme) darkColorScheme() else lightColorScheme()).copy(
        primary = p.indigo, onPrimary = Color.White, secondary = p.violet, tertiary = p.magenta,
        background = p.ink, onBackground = p.textPrimary, surface = p.surface, onSurface = p.textPrimary,
        surfaceVariant = p.surfaceHigh, onSurfaceVariant = p.textSecondary, outline = p.borderStrong,
        outlineVariant = p.border, error = p.rose,
    )
    // Providing the palette here is what lets readers below see the chosen mode, and the content
    // colour gives text without an explicit colour the palette's primary text colour.
    CompositionLocalProvider(LocalCmsPalette provides p, LocalContentColor provides p.textPrimary) {
        MaterialTheme(colorScheme = scheme, typography = PortalTypography, content = content)
    }
}
