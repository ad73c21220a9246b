/*
 * Stores the window position of a laid-out node's top-left corner in a state holder that
 * CollagePointerInput also hands to its gesture handler.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

private class CanvasOriginReporter(
    private val canvasWinOriginState: MutableState<Offset>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // The value is replaced on every call, so it holds the latest reported position.
        canvasWinOriginState.value = coords.positionInWindow()
    }
}
