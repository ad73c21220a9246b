/*
 * Installs one drag detector per call and picks it by the tool read on entry, so the branch stays
 * fixed while this call runs. Each branch builds small action objects that share Ref holders. This
 * lets the start, drag and end callbacks pass state to each other.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Ref

// Erase tool paints strokes on drag; any other tool drags the crop rectangle.
@Suppress("LongParameterList")
internal suspend fun PointerInputScope.detectCutoutDrag(
    img: Bitmap?,
    toolState: MutableState<EditTool>,
    brushRadius: Float,
    cursorPosState: MutableState<Offset?>,
    offX: Ref.FloatRef,
    scale: Ref.FloatRef,
    offY: Ref.FloatRef,
    workState: MutableState<Bitmap?>,
    tickState: MutableIntState,
    strokes: SnapshotStateList<Stroke>,
    density: Density,
    cropRectState: MutableState<Rect?>
) {
    // Without a bitmap, no detector is installed and the function returns at once.
    if (img == null) return
    if (getTool(toolState) == EditTool.ERASE) {
        // Holds the stroke being built. The start and drag actions get identical arguments. Both
        // end and cancel commit whatever it holds into strokes.
        val currentStroke = Ref.ObjectRef<Stroke?>()
        detectDragGestures(
            onDragStart = StrokeStartAction(
                currentStroke,
                brushRadius,
                cursorPosState,
                img,
                offX,
                scale,
                offY,
                workState,
                tickState
            ),
            onDragEnd = CommitStrokeOnUpAction(currentStroke, strokes),
            onDragCancel = CommitStrokeOnCancelAction(currentStroke, strokes),
            onDrag = StrokeDragAction(
                currentStroke,
                brushRadius,
                cursorPosState,
                img,
                offX,
                scale,
                offY,
                workState,
                tickState
            )
        )
    } else {
        // grab starts as NONE and is shared by all four callbacks. startCrop is passed to both the
        // start and the drag action.
        val grab = Ref.ObjectRef<Grab>().also { it.element = Grab.NONE }
        val startCrop = Ref.ObjectRef<Rect?>()
        detectDragGestures(
            onDragStart = GrabStartAction(grab, density, startCrop, cropRectState, offX, scale, offY),
            onDragEnd = ReleaseGrabAction(grab),
            onDragCancel = ResetGrabAction(grab),
            onDrag = GrabDragAction(startCrop, grab, img, offX, scale, offY, cropRectState)
        )
    }
}
