/*
 * Stores each new brush size and marks the brush as being adjusted, so the next canvas frame shows
 * the filled cursor at the new radius.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class BrushSizeChangeListener(
    private val brushDpState: MutableFloatState,
    private val adjustingBrushState: MutableState<Boolean>
) : (Float) -> Unit {
    override fun invoke(v: Float) {
        // v is kept in dp; CutoutCanvasDrawer converts it to pixels with the canvas density.
        setBrushDp(brushDpState, v)
        setAdjustingBrush(adjustingBrushState, adjusting = true)
    }
}
