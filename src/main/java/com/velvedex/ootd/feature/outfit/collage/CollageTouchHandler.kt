/*
 * Turns raw pointer events on the collage canvas into element edits by running one suspend state
 * machine per gesture. Each gesture hit-tests the first touch against geometry built from the
 * current elements. It then waits for a long press on empty space, tracks a one-finger drag, or
 * switches to a two-finger pinch and rotate. Drag progress goes into shared MutableState holders
 * that the canvas reads for its live preview, and the final position reaches onMove only on
 * release or when a pinch takes over. CollageGestureHandler wraps one handler instance in the
 * block a caller runs for each gesture.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.input.pointer.positionChange
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType
import kotlin.jvm.internal.Ref
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Handles raw touch input on the collage canvas, including:
 * - Single-finger drag to move an element and two-finger pinch/rotate
 * - Tap-to-select and tap-to-clear the selection
 * - Long-press on empty canvas to add an element at the press point
 *
 * All interactions happen in the canvas's local coordinate space (px).
 * Drag state lives in composable-owned [State] refs so the composable can react to it.
 */
internal class CollageTouchHandler(
    private val curElements: State<List<CollageElement>>,
    private val curSelectedId: State<String?>,
    private val textSizes: SnapshotStateMap<String, Offset>,
    private val photoUriOf: (CollageElement) -> String?,
    private val alphaMaps: Map<String, AlphaMap?>,
    private val wPx: Float,
    private val hPx: Float,
    private val touchSlop: Float,
    private val longPressTimeoutMs: Long,
    private val hitTolerancePx: Float,
    private val canvasWinOrigin: MutableState<Offset>,
    private val dragId: MutableState<String?>,
    private val dragPreview: MutableState<Offset>,
    private val dragAnchor: MutableState<Offset>,
    private val dragBox: MutableState<Offset>,
    private val dragBounds: MutableState<OpaqueBounds?>,
    private val dragDeltaPx: MutableState<Offset>,
    private val onSelect: (String) -> Unit,
    private val onClearSelection: () -> Unit,
    private val onTransform: (id: String, scale: Float, rotation: Float) -> Unit,
    private val onMove: (id: String, cx: Float, cy: Float) -> Unit,
    private val onSwap: (id: String, direction: Int) -> Unit,
    private val onAddAt: (cxFrac: Float, cyFrac: Float, winX: Float, winY: Float) -> Unit,
) {
    /**
     * Top-level gesture state machine. Single-finger moves drag an item, two
     * fingers pinch/rotate, and a long-press without movement on empty canvas
     * adds a new item at the press point. Mutates [dragId]/[dragPreview]/
     * [dragDeltaPx] directly while a drag is in progress.
     */
    suspend fun AwaitPointerEventScope.handleGesture() {
        // The gesture starts even when another handler has already consumed the down event.
        val down = awaitFirstDown(requireUnconsumed = false)
        // Geometry is built once, from the element list at the first touch, because hit-testing
        // happens only here.
        val geoms = buildGeoms(
            curElements.value, photoUriOf, textSizes,
            wPx, hPx, alphaMaps,
        )
        // The selected element gets first claim on the touch: it is tested alone, and all elements
        // are tested only when that misses or nothing is selected, so a selected item lying under
        // another can still be grabbed.
        val hitId = curSelectedId.value
            ?.let { sel -> geoms.filter { it.id == sel }.takeIf(List<HitGeom>::isNotEmpty) }
            ?.let { hitTest(down.position, it, hitTolerancePx) }
            ?: hitTest(down.position, geoms, hitTolerancePx)
        val hitEl = hitId?.let { id -> curElements.value.find { it.id == id } }
        val hitIsSelected = hitId != null && hitId == curSelectedId.value

        // Drag mode 0 means the finger moves nothing, 1 drags hitId, and 3 marks that a pinch has
        // taken over.
        var dragMode = 0
        var transformId: String? = null
        var transforming = false
        var startDist = 1f; var startAngle = 0f
        var startScale = 1f; var startRotation = 0f
        var moved = false
        var swipedOnce = false
        // Total finger travel since the down event, shared with the long-press loop, so motion
        // made before the slop break counts toward the drag threshold below.
        val dx = Ref.FloatRef(); val dy = Ref.FloatRef()

        // A touch on empty canvas first races the long-press timeout, while a touch on an element
        // goes straight to the main loop.
        if (hitId == null) {
            val releasedEarly = Ref.BooleanRef()
            var added = false
            try {
                withTimeout(longPressTimeoutMs) {
                    // Ends early when the pointer is released or moves past the touch slop.
                    while (true) {
                        val ev = awaitPointerEvent()
                        // Follows the pointer that went down, falling back to any change; an event
                        // with no changes ends the wait without adding or clearing.
                        val c = ev.changes.find { it.id == down.id } ?: ev.changes.firstOrNull() ?: break
                        if (!c.pressed) {
                            releasedEarly.element = true
                            break
                        }
                        val d = c.positionChange()
                        dx.element += d.x; dy.element += d.y
                        if (hypot(dx.element, dy.element) > touchSlop) break
                    }
                }
            } catch (e: PointerEventTimeoutCancellationException) {
                // A press at (250, 400) on a 1000 x 800 canvas gives fractions (0.25, 0.5); with
                // canvas origin (0, 120) the window point is (250, 520).
                val cxFrac = (down.position.x / wPx).coerceIn(0f, 1f)
                val cyFrac = (down.position.y / hPx).coerceIn(0f, 1f)
                onAddAt(cxFrac, cyFrac, canvasWinOrigin.value.x + down.position.x,
                    canvasWinOrigin.value.y + down.position.y)
                added = true
            }
            // A quick tap on empty canvas clears the selection; a slop break falls through to the
            // main loop with no element under the finger.
            if (releasedEarly.element) {
                onClearSelection()
                return
            }
            if (added) return
        }

        while (true) {
            val e = awaitPointerEvent()
            val active = e.changes.filter { it.pressed }
            if (active.size >= 2) {
                val p0 = active[0].position
                val p1 = active[1].position
                // The distance is floored at 1 px so the later dist / startDist ratio never
                // divides by zero.
                val dist = (p1 - p0).getDistance().coerceAtLeast(1f)
                val ang = atan2(p1.y - p0.y, p1.x - p0.x)
                // Once set, transformId fixes the target for the rest of the gesture; before that,
                // the selection beats the touched element, so a pinch on empty canvas still
                // transforms the selected item.
                val target = transformId ?: curSelectedId.value ?: hitId
                if (target != null) {
                    if (!transforming) {
                        val el = curElements.value.find { it.id == target }
                        if (el != null) {
                            // A one-finger drag in progress is committed before the pinch takes
                            // over, and a pinch is never a tap on release.
                            if (dragMode == 1) dragId.value?.let { onMove(it, dragPreview.value.x, dragPreview.value.y) }
                            dragId.value = null; dragDeltaPx.value = Offset.Zero
                            dragMode = 3; transformId = target; transforming = true; moved = true
                            // Later frames scale and rotate relative to these baselines, taken
                            // when the pinch began.
                            startDist = dist; startAngle = ang
                            startScale = el.scale; startRotation = el.rotation
                            if (curSelectedId.value != target) onSelect(target)
                        }
                    } else {
                        // With startDist 100, dist 150 and startScale 1.2, newScale is 1.8; an
                        // angle change of π/2 radians adds 90 degrees to startRotation.
                        val newScale = startScale * (dist / startDist)
                        val newRotation = startRotation + Math.toDegrees((ang - startAngle).toDouble()).toFloat()
                        onTransform(transformId!!, newScale, newRotation)
                    }
                }
                // Consuming every pressed pointer and skipping the one-finger code keeps pinch
                // motion out of the drag accumulators.
                active.forEach { it.consume() }
                continue
            }
            // Going back to one finger ends this pinch; a later second finger restarts from the
            // element's current scale and rotation, on the same transformId.
            if (transforming) transforming = false
            // If the event has no changes, the loop breaks and the gesture ends without a commit.
            val dc = e.changes.find { it.id == down.id } ?: e.changes.firstOrNull() ?: break
            if (!dc.pressed) {
                val id = dragId.value
                // A drag commits its preview position through onMove and clears the live drag
                // state the canvas draws from.
                if (dragMode == 1 && id != null) {
                    onMove(id, dragPreview.value.x, dragPreview.value.y)
                    dragId.value = null; dragDeltaPx.value = Offset.Zero
                    return
                } else if (!moved) {
                    if (hitId != null) onSelect(hitId)
                    else onClearSelection()
                }
                return
            } else {
                val d = dc.positionChange()
                dx.element += d.x; dy.element += d.y
                // Crossing the slop happens once per gesture and fixes the drag mode; an
                // empty-canvas touch carries on in mode 0 and edits nothing.
                if (!moved && hypot(dx.element, dy.element) > touchSlop) {
                    dragMode = if (hitEl != null) 1 else 0
                    if (dragMode == 1 && hitId != null) {
                        val el = curElements.value.find { it.id == hitId }
                        if (el != null) {
                            dragId.value = hitId; dragAnchor.value = Offset(el.cx, el.cy)
                            dragDeltaPx.value = Offset.Zero; dragPreview.value = Offset(el.cx, el.cy)
                            // With base fraction 0.3, wPx 1000 and scale 1.5, the box is 450 px on
                            // both sides, because the width sets both dimensions.
                            val baseFrac = collageBaseFraction(el).coerceIn(0.1f, 1f)
                            val bw = baseFrac * wPx * el.scale
                            dragBox.value = Offset(bw, bw)
                            // Only ITEM elements get opaque bounds from their photo's alpha map;
                            // other types pass null.
                            dragBounds.value = if (el.type == ElementType.ITEM) {
                                val uri = photoUriOf(el)
                                opaqueBoundsOf(uri, uri?.let { alphaMaps[it] })
                            } else null
                        } else dragMode = 0
                    }
                    moved = true
                }
                if (moved) {
                    if (dragMode == 1) {
                        if (dragId.value != null) {
                            // Element centres are canvas fractions, so pixel travel is divided by
                            // the canvas size: anchor 0.5 plus 100 px on a 1000 px canvas gives
                            // 0.6 before clampToCanvas limits it.
                            dragDeltaPx.value = Offset(dx.element, dy.element)
                            dragPreview.value = clampToCanvas(
                                wPx, hPx, dragAnchor.value.x + dx.element / wPx,
                                dragAnchor.value.y + dy.element / hPx,
                                dragBox.value.x, dragBox.value.y, dragBounds.value,
                            )
                            // The change is consumed only while dragging, so handlers that check
                            // consumption ignore this movement.
                            dc.consume()
                        }
                    } else if (dragMode == 2 && !swipedOnce &&
                        kotlin.math.abs(dx.element) >= wPx * 0.12f &&
                        kotlin.math.abs(dx.element) > kotlin.math.abs(dy.element)) {
                        val dir = if (dx.element > 0) 1 else -1
                        onSwap(hitId!!, dir)
                        dc.consume(); swipedOnce = true
                    }
                }
            }
        }
    }
}

/**
 * The per-gesture block that CollagePointerInput hands to awaitEachGesture, with its arguments in
 * that caller's order: one [CollageTouchHandler] run per gesture.
 */
internal fun CollageGestureHandler(
    hitTolerancePx: Float,
    longPressTimeoutMs: Long,
    wPx: Float,
    hPx: Float,
    onAddAt: (Float, Float, Float, Float) -> Unit,
    onClearSelection: () -> Unit,
    onSelect: (String) -> Unit,
    onTransform: (String, Float, Float) -> Unit,
    onMove: (String, Float, Float) -> Unit,
    touchSlop: Float,
    photoUriOf: (CollageElement) -> String?,
    onSwap: (String, Int) -> Unit,
    curElements: State<List<CollageElement>>,
    textSizes: SnapshotStateMap<String, Offset>,
    alphaMaps: SnapshotStateMap<String, AlphaMap>,
    curSelectedId: State<String?>,
    canvasWinOrigin: MutableState<Offset>,
    dragId: MutableState<String?>,
    dragPreview: MutableState<Offset>,
    dragDeltaPx: MutableState<Offset>,
    dragAnchor: MutableState<Offset>,
    dragBox: MutableState<Offset>,
    dragBounds: MutableState<OpaqueBounds?>,
): suspend AwaitPointerEventScope.() -> Unit {
    // One handler is built per call and reused by the returned block for every gesture;
    // per-gesture state lives in handleGesture's locals, while the MutableState holders persist
    // across gestures.
    val handler = CollageTouchHandler(
        curElements, curSelectedId, textSizes, photoUriOf, alphaMaps, wPx, hPx, touchSlop,
        longPressTimeoutMs, hitTolerancePx, canvasWinOrigin, dragId, dragPreview, dragAnchor, dragBox,
        dragBounds, dragDeltaPx, onSelect, onClearSelection, onTransform, onMove, onSwap, onAddAt,
    )
    // handleGesture is a member extension, so it needs the handler as dispatch receiver and the
    // gesture's AwaitPointerEventScope as extension receiver.
    return { with(handler) { handleGesture() } }
}
