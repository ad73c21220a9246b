/*
 * Resizes or moves the crop rectangle, in image pixels, during a drag according to the handle
 * GrabStartAction chose. The result goes both to cur, which the next drag event builds on, and to
 * cropRectState for drawing.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

internal class GrabDragAction(
    private val cur: Ref.ObjectRef<Rect?>,
    private val grab: Ref.ObjectRef<Grab>,
    private val img: Bitmap,
    private val offX: Ref.FloatRef,
    private val scale: Ref.FloatRef,
    private val offY: Ref.FloatRef,
    private val cropRectState: MutableState<Rect?>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, drag: Offset) {
        // Returns early when GrabStartAction left no rect or picked no handle.
        val r = cur.element ?: return
        if (grab.element == Grab.NONE) return
        val iw = img.width.toFloat(); val ih = img.height.toFloat()
        // Screen to image: with offX 20 and scale 0.5, pointer x 270 becomes (270 - 20) / 0.5 =
        // 500, then is clamped to the bitmap width.
        val ix = ((change.position.x - offX.element) / scale.element).coerceIn(0f, iw)
        val iy = ((change.position.y - offY.element) / scale.element).coerceIn(0f, ih)
        // Minimum side in image pixels: for TL with right 300, a pointer at x 290 gives left =
        // min(290, 276) = 276, so opposite edges never cross.
        val MIN = 24f
        var nr = r
        when (grab.element) {
            Grab.TL -> nr = Rect(minOf(ix, r.right - MIN), minOf(iy, r.bottom - MIN), r.right, r.bottom)
            Grab.TR -> nr = Rect(r.left, minOf(iy, r.bottom - MIN), maxOf(ix, r.left + MIN), r.bottom)
            Grab.BL -> nr = Rect(minOf(ix, r.right - MIN), r.top, r.right, maxOf(iy, r.top + MIN))
            Grab.BR -> nr = Rect(r.left, r.top, maxOf(ix, r.left + MIN), maxOf(iy, r.top + MIN))
            Grab.MOVE -> {
                // Moving uses the drag delta rather than the absolute position, and clamps left
                // and top so the rect keeps its size and stays inside the bitmap.
                val dx = drag.x / scale.element; val dy = drag.y / scale.element
                val nl = (r.left + dx).coerceIn(0f, iw - r.width)
                val nt = (r.top + dy).coerceIn(0f, ih - r.height)
                nr = Rect(nl, nt, nl + r.width, nt + r.height)
            }
            else -> {}
        }
        cur.element = nr
        cropRectState.value = nr
    }
}
