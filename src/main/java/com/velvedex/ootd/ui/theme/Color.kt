/*
 * Builds the app's Material 3 light and dark color schemes from private per-role color constants,
 * plus two matching sets of extra semantic colors. The L-prefixed constants feed only
 * lightColorScheme and the D-prefixed ones only darkColorScheme, so editing one mode never touches
 * the other. LocalOotdColors defaults to LightSemantic, so any composable that reads it outside a
 * provider gets light semantic colors even when DarkColors is in use. Pairing DarkColors with
 * DarkSemantic is left to whoever applies the theme.
 */
package com.velvedex.ootd.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Light palette
private val LPrimary = Color(0xFF111111)
private val LOnPrimary = Color(0xFFFFFFFF)
private val LPrimaryContainer = Color(0xFFF2F2F2)
private val LOnPrimaryContainer = Color(0xFF111111)
private val LSecondary = Color(0xFF3A3A3A)
private val LOnSecondary = Color(0xFFFFFFFF)
private val LSecondaryContainer = Color(0xFFECECEC)
private val LOnSecondaryContainer = Color(0xFF111111)
private val LTertiary = Color(0xFF6E6E6E)
private val LOnTertiary = Color(0xFFFFFFFF)
private val LTertiaryContainer = Color(0xFFF2F2F2)
private val LOnTertiaryContainer = Color(0xFF111111)
private val LBackground = Color(0xFFFFFFFF)
private val LOnBackground = Color(0xFF111111)
private val LSurface = Color(0xFFFFFFFF)
private val LOnSurface = Color(0xFF111111)
private val LSurfaceVariant = Color(0xFFF5F5F5)
/**
 * Holds the same value as DOnSurfaceVariant, so text in this role keeps one color in both modes.
 */
private val LOnSurfaceVariant = Color(0xFF9A9A9A)
private val LOutline = Color(0xFFDADADA)
private val LOutlineVariant = Color(0xFFECECEC)
private val LError = Color(0xFFD64545)
private val LOnError = Color(0xFFFFFFFF)

// Dark palette
private val DPrimary = Color(0xFFFFFFFF)
private val DOnPrimary = Color(0xFF111111)
private val DPrimaryContainer = Color(0xFF2A2A2A)
private val DOnPrimaryContainer = Color(0xFFECECEC)
private val DSecondary = Color(0xFFCFCFCF)
private val DOnSecondary = Color(0xFF111111)
private val DSecondaryContainer = Color(0xFF2A2A2A)
private val DOnSecondaryContainer = Color(0xFFECECEC)
private val DTertiary = Color(0xFFBFBFBF)
private val DOnTertiary = Color(0xFF111111)
private val DTertiaryContainer = Color(0xFF2A2A2A)
private val DOnTertiaryContainer = Color(0xFFECECEC)
private val DBackground = Color(0xFF121212)
private val DOnBackground = Color(0xFFECECEC)
private val DSurface = Color(0xFF1A1A1A)
private val DOnSurface = Color(0xFFECECEC)
private val DSurfaceVariant = Color(0xFF2A2A2A)
private val DOnSurfaceVariant = Color(0xFF9A9A9A)
private val DOutline = Color(0xFF3A3A3A)
private val DOutlineVariant = Color(0xFF2A2A2A)
private val DError = Color(0xFFD79A98)
private val DOnError = Color(0xFF111111)

/**
 * Roles not passed here, such as errorContainer, inverseSurface or scrim, keep the
 * lightColorScheme defaults. surfaceTint equals surface, so Material 3 tonal elevation blends the
 * surface with itself and elevated containers show no tint.
 */
val LightColors: ColorScheme = lightColorScheme(
    primary = LPrimary,
    onPrimary = LOnPrimary,
    primaryContainer = LPrimaryContainer,
    onPrimaryContainer = LOnPrimaryContainer,
    secondary = LSecondary,
    onSecondary = LOnSecondary,
    secondaryContainer = LSecondaryContainer,
    onSecondaryContainer = LOnSecondaryContainer,
    tertiary = LTertiary,
    onTertiary = LOnTertiary,
    tertiaryContainer = LTertiaryContainer,
    onTertiaryContainer = LOnTertiaryContainer,
    background = LBackground,
    onBackground = LOnBackground,
    surface = LSurface,
    onSurface = LOnSurface,
    surfaceVariant = LSurfaceVariant,
    onSurfaceVariant = LOnSurfaceVariant,
    surfaceTint = LSurface,
    error = LError,
    onError = LOnError,
    outline = LOutline,
    outlineVariant = LOutlineVariant,
)

/**
 * Takes the same roles as LightColors. Surface and background use different constants here, while
 * in the light scheme both hold one value. surfaceTint equal to surface again cancels the tonal
 * elevation tint.
 */
val DarkColors: ColorScheme = darkColorScheme(
    primary = DPrimary,
    onPrimary = DOnPrimary,
    primaryContainer = DPrimaryContainer,
    onPrimaryContainer = DOnPrimaryContainer,
    secondary = DSecondary,
    onSecondary = DOnSecondary,
    secondaryContainer = DSecondaryContainer,
    onSecondaryContainer = DOnSecondaryContainer,
    tertiary = DTertiary,
    onTertiary = DOnTertiary,
    tertiaryContainer = DTertiaryContainer,
    onTertiaryContainer = DOnTertiaryContainer,
    background = DBackground,
    onBackground = DOnBackground,
    surface = DSurface,
    onSurface = DOnSurface,
    surfaceVariant = DSurfaceVariant,
    onSurfaceVariant = DOnSurfaceVariant,
    surfaceTint = DSurface,
    error = DError,
    onError = DOnError,
    outline = DOutline,
    outlineVariant = DOutlineVariant,
)

/**
 * All eight category colors share one value, so forCategory returns the same color for every
 * Category in light mode. Giving categories distinct colors means editing each field.
 */
val LightSemantic = OotdSemanticColors(
    success = Color(0xFF3A3A3A),
    warning = Color(0xFF8A8A8A),
    favorite = Color(0xFF111111),
    catHat = Color(0xFFB0B0B0),
    catOuter = Color(0xFFB0B0B0),
    catTop = Color(0xFFB0B0B0),
    catBottom = Color(0xFFB0B0B0),
    catDress = Color(0xFFB0B0B0),
    catShoes = Color(0xFFB0B0B0),
    catAccessory = Color(0xFFB0B0B0),
    catBag = Color(0xFFB0B0B0),
)

/**
 * Dark counterpart of LightSemantic, again with one shared value for all categories.
 */
val DarkSemantic = OotdSemanticColors(
    success = Color(0xFFCFCFCF),
    warning = Color(0xFF9A9A9A),
    favorite = Color(0xFFECECEC),
    catHat = Color(0xFF8A8A8A),
    catOuter = Color(0xFF8A8A8A),
    catTop = Color(0xFF8A8A8A),
    catBottom = Color(0xFF8A8A8A),
    catDress = Color(0xFF8A8A8A),
    catShoes = Color(0xFF8A8A8A),
    catAccessory = Color(0xFF8A8A8A),
    catBag = Color(0xFF8A8A8A),
)

/**
 * With staticCompositionLocalOf, a new value provided here recomposes the whole subtree under the
 * provider rather than only its readers. That suits a value that changes only with the theme.
 */
val LocalOotdColors = staticCompositionLocalOf { LightSemantic }
