/*
 * Connects a pointer input block to the collage gesture handler. Sizes, tolerances, callbacks,
 * shared maps and state holders are all forwarded unchanged to one CollageGestureHandler.
 * awaitEachGesture then runs that handler once per gesture. The plain values, such as wPx and hPx,
 * are fixed when this object is built. The State and MutableState holders are passed as holders,
 * not read values, so the handler can see their current contents each time it reads them.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.velvedex.ootd.model.CollageElement

/**
 * textSizes and alphaMaps have the same key and value types as the maps that TextSizeReporter and
 * AlphaMapPreloader fill, keyed by element id and by photo URI.
 */
private class CollagePointerInput(
    private val hitTolerancePx: Float,
    private val longPressTimeoutMs: Long,
    private val wPx: Float,
    private val hPx: Float,
    private val onAddAt: (Float, Float, Float, Float) -> Unit,
    private val onClearSelection: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val onTransform: (String, Float, Float) -> Unit,
    private val onMove: (String, Float, Float) -> Unit,
    private val touchSlop: Float,
    private val photoUriOf: (CollageElement) -> String?,
    private val onSwap: (String, Int) -> Unit,
    private val curElementsState: State<List<CollageElement>>,
    private val textSizes: SnapshotStateMap<String, Offset>,
    private val alphaMaps: SnapshotStateMap<String, AlphaMap>,
    private val curSelectedIdState: State<String?>,
    private val canvasWinOriginState: MutableState<Offset>,
    private val dragIdState: MutableState<String?>,
    private val dragPreviewState: MutableState<Offset>,
    private val dragDeltaPxState: MutableState<Offset>,
    private val dragAnchorState: MutableState<Offset>,
    private val dragBoxState: MutableState<Offset>,
    private val dragBoundsState: MutableState<OpaqueBounds?>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // The handler object is built once per invoke and reused for every gesture. Any state it
        // keeps between gestures therefore lasts until this pointer input block restarts.
        scope.awaitEachGesture(
            CollageGestureHandler(
                hitTolerancePx,
                longPressTimeoutMs,
                wPx,
                hPx,
                onAddAt,
                onClearSelection,
                onSelect,
                onTransform,
                onMove,
                touchSlop,
                photoUriOf,
                onSwap,
                curElementsState,
                textSizes,
                alphaMaps,
                curSelectedIdState,
                canvasWinOriginState,
                dragIdState,
                dragPreviewState,
                dragDeltaPxState,
                dragAnchorState,
                dragBoxState,
                dragBoundsState,
            ),
        )
    }
}
