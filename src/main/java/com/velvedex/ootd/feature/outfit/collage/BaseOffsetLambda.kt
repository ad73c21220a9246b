/*
 * Rounds a pixel position to whole pixels for an offset; the density argument is ignored, so
 * results stay in pixels.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class BaseOffsetLambda(private val leftPx: Float, private val topPx: Float) : Function1<Density, IntOffset> {
    override fun invoke(density: Density) = IntOffset(leftPx.roundToInt(), topPx.roundToInt())
}
