/*
 * Packed ARGB colours offered for collage text; every entry has full alpha.
 */
package com.velvedex.ootd.feature.outfit.collage

val collageTextColors: List<Long> = listOf(
    0xFF222222L,
    0xFFFFFFFFL,
    0xFFEF5350L,
    0xFFFF7043L,
    0xFFFFB300L,
    0xFF66BB6AL,
    0xFF42A5F5L,
    0xFFAB47BCL,
    0xFFEC407AL,
)
