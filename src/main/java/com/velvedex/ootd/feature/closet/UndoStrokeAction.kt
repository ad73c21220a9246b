/*
 * Works on the strokes list that the drag commit actions append to, along with the base and
 * working bitmap states.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Drops the last stroke and rebuilds the working bitmap from the remaining ones.
internal class UndoStrokeAction(
    private val strokes: SnapshotStateList<Stroke>,
    private val baseState: MutableState<Bitmap?>,
    private val workState: MutableState<Bitmap?>,
    private val tickState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // An empty list means there is nothing to undo, so the bitmaps are left untouched.
        if (strokes.isNotEmpty()) {
            strokes.removeAt(strokes.lastIndex)
            // rebuild gets the list after removal, so the undone stroke is absent from the rebuilt
            // image.
            rebuild(strokes, baseState, workState, tickState)
        }
    }
}
