/*
 * Defines the app font family from one variable font resource, with five entries that differ only
 * in their declared FontWeight and the matching wght axis value. A text style's weight therefore
 * selects both the entry and the thickness that is drawn, from 400 for Normal up to 800 for
 * ExtraBold.
 */
package com.velvedex.ootd.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

import com.velvedex.ootd.R

// Pretendard variable font: each weight selects its value on the wght axis.
private fun wght(weight: Int): FontVariation.Settings = FontVariation.Settings(FontVariation.weight(weight))

val appFontFamily = FontFamily(
    Font(R.font.pretendard_variable, FontWeight.Normal,     variationSettings = wght(400)),
    Font(R.font.pretendard_variable, FontWeight.Medium,     variationSettings = wght(500)),
    Font(R.font.pretendard_variable, FontWeight.SemiBold,   variationSettings = wght(600)),
    Font(R.font.pretendard_variable, FontWeight.Bold,       variationSettings = wght(700)),
    Font(R.font.pretendard_variable, FontWeight.ExtraBold,  variationSettings = wght(800)),
)
