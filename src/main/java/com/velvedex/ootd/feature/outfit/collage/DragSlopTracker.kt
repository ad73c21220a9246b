/*
 * Decides whether a press becomes a tap or a drag. The answer goes back through the reference
 * cells it was built with: emptyTap is set for a tap, and totalDx and totalDy hold the movement
 * for a drag. If the events run out of changes, neither is written.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import kotlin.jvm.internal.Ref
import kotlin.math.hypot

// Follows the pressed pointer until it lifts (a tap) or moves past the touch slop (a drag).
private class DragSlopTracker(
    private val emptyTap: Ref.BooleanRef,
    private val touchSlop: Float,
    private val totalDx: Ref.FloatRef,
    private val totalDy: Ref.FloatRef,
    private val down: PointerInputChange,
) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        var dx = 0f; var dy = 0f
        var event = awaitPointerEvent()
        while (true) {
            // Falls back to the first change when the pressed pointer's id is missing, and stops
            // when an event has no changes.
            val change = event.changes.firstOrNull { it.id == down.id }
                ?: event.changes.firstOrNull() ?: return
            if (!change.pressed) { emptyTap.element = true; return } // finger up = tap
            val delta = change.positionChange(); dx += delta.x; dy += delta.y
            // The test uses the summed movement. With a slop of 8, moves of (3,4) and (3,4) add up
            // to (6,8), a length of 10, which counts as a drag.
            if (hypot(dx, dy) > touchSlop) {
                totalDx.element = dx; totalDy.element = dy; return
            }
            event = awaitPointerEvent()
        }
    }
}
