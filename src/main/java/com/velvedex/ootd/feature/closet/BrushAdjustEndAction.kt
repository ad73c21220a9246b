/*
 * Clears the brush-adjusting flag, so CutoutCanvasDrawer goes back to the thinner, unfilled cursor
 * rings.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class BrushAdjustEndAction(
    private val adjustingBrushState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setAdjustingBrush(adjustingBrushState, adjusting = false)
    }
}
