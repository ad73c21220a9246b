/*
 * On press, picks which handle of the crop rectangle the pointer hit and stores it in grab,
 * snapshotting the rect into cur for GrabDragAction to build on.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

internal class GrabStartAction(
    private val grab: Ref.ObjectRef<Grab>,
    private val density: Density,
    private val cur: Ref.ObjectRef<Rect?>,
    private val cropRectState: MutableState<Rect?>,
    private val offX: Ref.FloatRef,
    private val scale: Ref.FloatRef,
    private val offY: Ref.FloatRef,
) : (Offset) -> Unit {
    override fun invoke(p: Offset) {
        val r = cropRectState.value
        // With no crop rect yet, no handle is active and later drag events are ignored.
        if (r == null) { grab.element = Grab.NONE; return }
        val tl = toScreen(offX, scale, offY, r.left, r.top)
        val br = toScreen(offX, scale, offY, r.right, r.bottom)
        // The hit radius is 32dp converted to pixels, for example 64 px at density 2.
        val radius = with(density) { 32.dp.toPx() }
        fun near(a: Offset, b: Offset) = (a - b).getDistance() < radius
        // Corner checks run before the inside test, so a press near a corner resizes rather than
        // moves; when corners overlap on a small rect, the earlier branch wins.
        grab.element = when {
            near(p, tl) -> Grab.TL
            near(p, Offset(br.x, tl.y)) -> Grab.TR
            near(p, Offset(tl.x, br.y)) -> Grab.BL
            near(p, br) -> Grab.BR
            p.x in tl.x..br.x && p.y in tl.y..br.y -> Grab.MOVE
            else -> Grab.NONE
        }
        cur.element = r
    }
}
