/*
 * Wraps content in a Material 3 theme whose color scheme and separate semantic palette, exposed
 * through LocalOotdColors, both switch on darkTheme, which defaults to the system setting. Outside
 * edit mode it also recolors the host activity's system bars.
 */
package com.velvedex.ootd.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun OotdTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val scheme    = if (darkTheme) DarkColors else LightColors
    val sem       = if (darkTheme) DarkSemantic else LightSemantic
    val view      = LocalView.current
    // Edit mode skips the window changes, since the cast below assumes the view's context is an
    // Activity.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar settings are reapplied
        // when darkTheme changes.
        SideEffect {
            val window = (view.context as Activity).window
            // translucent black status bar, opaque black navigation bar; status bar icons follow the theme
            window.statusBarColor     = 0x14000000
            window.navigationBarColor = Color.Black.toArgb()
            WindowCompat.getInsetsController(window, view).apply {
                isAppearanceLightStatusBars     = !darkTheme
                // False keeps navigation bar icons light against the black bar in both themes.
                isAppearanceLightNavigationBars = false
            }
        }
    }
    CompositionLocalProvider(LocalOotdColors provides sem) {
        @Suppress("DEPRECATION")
        MaterialTheme(
            colorScheme = scheme,
            typography  = OotdTypography,
            shapes      = ootdShapes,
            content     = content,
        )
    }
}
