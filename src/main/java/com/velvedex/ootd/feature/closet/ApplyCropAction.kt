/*
 * Wraps six editor state holders in a no-argument function object, so UI code can pass cropping
 * around as a plain callback without naming its state.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Rect

// "Apply crop" hands the editor state to the crop routine.
internal class ApplyCropAction(
    private val strokes: SnapshotStateList<Stroke>,
    private val work: MutableState<Bitmap?>,
    private val cropRect: MutableState<Rect?>,
    private val base: MutableState<Bitmap?>,
    private val tool: MutableState<EditTool>,
    private val tick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Every call forwards the same held references, so it acts on whatever values they hold at
        // that moment.
        applyCrop(strokes, work, cropRect, base, tool, tick)
    }
}
