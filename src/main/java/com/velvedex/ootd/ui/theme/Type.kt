/*
 * Defines the app's Material 3 type scale, with every listed style using appFontFamily and styles
 * not set here keeping Typography's defaults. Headings use heavier weights and negative letter
 * spacing that tightens as size grows, body styles use normal weight, and labels use semibold or
 * medium.
 */
package com.velvedex.ootd.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Line heights run from about 1.2 to 1.5 times the font size; for example, displayLarge is 38/32 ≈
 * 1.19 and bodyMedium is 21/14 = 1.5. Letter spacing is in sp, so -1.0sp on 32sp text narrows each
 * character gap by one sp.
 */
val OotdTypography = Typography(
    // header — weight 800
    displayLarge = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.ExtraBold,
        fontSize = 32.sp, lineHeight = 38.sp, letterSpacing = (-1.0).sp,
    ),
    headlineSmall = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.ExtraBold,
        fontSize = 26.sp, lineHeight = 32.sp, letterSpacing = (-0.8).sp,
    ),
    titleLarge = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.Bold,
        fontSize = 20.sp, lineHeight = 28.sp, letterSpacing = (-0.4).sp,
    ),
    titleMedium = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp, lineHeight = 24.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.Normal,
        fontSize = 16.sp, lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.Normal,
        fontSize = 14.sp, lineHeight = 21.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.Normal,
        fontSize = 13.sp, lineHeight = 18.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp, lineHeight = 18.sp,
    ),
    labelMedium = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.SemiBold,
        fontSize = 13.sp, lineHeight = 16.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = appFontFamily, fontWeight = FontWeight.Medium,
        fontSize = 11.sp, lineHeight = 14.sp,
    ),
)
