/*
 * Holds the outcome of producing a clothing cutout image.
 */
package com.velvedex.ootd.util

data class CutoutResult(
    val cutoutPath: String,
    val colorHex: String?,
    val usedFallback: Boolean,
)
