/*
 * Lists the collage text fonts, each with a stored key, a sample label, a font family built on
 * demand and a weight. fromKey maps a saved key back to an entry.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.velvedex.ootd.R
import com.velvedex.ootd.ui.theme.appFontFamily

enum class CollageFont(
    val key: String,
    val sampleLabel: String,
    /** family 에 접근할 때마다 호출되어 폰트를 만든다. */
    private val familyProvider: () -> FontFamily,
    val weight: FontWeight = FontWeight.Normal,
) {
    SANS("sans", "기본", { FontFamily.SansSerif }),
    BOLD("bold", "굵게", { FontFamily.SansSerif }, FontWeight.Bold),
    GAEGU("gaegu", "개구", { FontFamily(Font(R.font.gaegu_regular)) }),
    PEN("pen", "손글씨", { FontFamily(Font(R.font.nanum_pen)) }),
    ROUND("round", "둥근", { FontFamily(Font(R.font.do_hyeon)) }),
    ;

    /**
     * Calls the provider on every read, so each access builds a new FontFamily for the
     * resource-backed entries.
     */
    val family: FontFamily get() = familyProvider()

    companion object {
        // A null or unmatched key, such as "serif", falls back to SANS.
        fun fromKey(key: String?): CollageFont = entries.find { it.key == key } ?: SANS

        fun resolve(key: String?): FontFamily = appFontFamily

        fun weightFor(key: String?): FontWeight = FontWeight.Medium

        val all: List<CollageFont> get() = entries.toList()
    }
}
