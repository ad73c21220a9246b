/*
 * Records a text element's measured pixel size twice: in a per-element state and in the shared map
 * under the element's id. Both get the same Offset.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.velvedex.ootd.model.CollageElement

private class TextSizeReporter(
    private val textSizes: SnapshotStateMap<String, Offset>,
    private val el: CollageElement,
    private val textMeasuredPxState: MutableState<Offset?>,
) : (IntSize) -> Unit {
    override fun invoke(sz: IntSize) {
        // Width and height become the Offset's x and y, so 240x60 px becomes Offset(240, 60).
        val measured = Offset(sz.width.toFloat(), sz.height.toFloat())
        textMeasuredPxState.value = measured
        textSizes[el.id] = measured
    }
}
