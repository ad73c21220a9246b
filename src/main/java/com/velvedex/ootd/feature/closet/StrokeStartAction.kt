/*
 * Begins a new stroke on press by replacing cur with a fresh Stroke built with brushR, so any
 * unfinished stroke left there is dropped. If the press maps into the image, it is recorded as the
 * first point and passed to eraseSeg.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

internal class StrokeStartAction(
    private val cur: Ref.ObjectRef<Stroke?>,
    private val brushR: Float,
    private val cursorPosState: MutableState<Offset?>,
    private val img: Bitmap,
    private val offX: Ref.FloatRef,
    private val scale: Ref.FloatRef,
    private val offY: Ref.FloatRef,
    private val workState: MutableState<Bitmap?>,
    private val tickState: MutableIntState,
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        cursorPosState.value = position
        cur.element = Stroke(brushR)
        val p = toImage(img, offX, scale, offY, position)
        if (p != null) {
            cur.element!!.pts.add(p)
            // Passing p as both ends gives a zero-length segment, so a tap without dragging still
            // reaches eraseSeg.
            eraseSeg(workState.value!!, p, p, brushR)
            tickState.intValue += 1
        }
    }
}
