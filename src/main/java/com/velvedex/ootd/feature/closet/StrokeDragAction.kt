/*
 * Extends the current stroke on each drag event: it maps the pointer into image coordinates,
 * passes the segment from the stroke's previous point to the new one to eraseSeg on the work
 * bitmap, and records the point.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

internal class StrokeDragAction(
    private val cur: Ref.ObjectRef<Stroke?>,
    private val brushR: Float,
    private val cursorPosState: MutableState<Offset?>,
    private val img: Bitmap,
    private val offX: Ref.FloatRef,
    private val scale: Ref.FloatRef,
    private val offY: Ref.FloatRef,
    private val workState: MutableState<Bitmap?>,
    private val tickState: MutableIntState,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, drag: Offset) {
        cursorPosState.value = change.position
        // Positions for which toImage returns null are skipped, but the cursor still follows the
        // pointer.
        val p = toImage(img, offX, scale, offY, change.position)
        if (p != null) {
            val last = cur.element?.pts?.lastOrNull() ?: p
            // Expects workState to hold a bitmap here; the !! throws otherwise.
            eraseSeg(workState.value!!, last, p, brushR)
            cur.element?.pts?.add(p)
            // Bumping tick signals observers that eraseSeg ran on the work bitmap.
            tickState.intValue += 1
        }
    }
}
