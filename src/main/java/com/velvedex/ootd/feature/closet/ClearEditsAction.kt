package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Rect

// "Clear edits" resets the strokes, restores base = original and work = original copy,
// clears the crop box and bumps the redraw tick.
internal class ClearEditsAction(
    private val strokes: SnapshotStateList<Stroke>,
    private val original: MutableState<Bitmap?>,
    private val base: MutableState<Bitmap?>,
    private val work: MutableState<Bitmap?>,
    private val cropRect: MutableState<Rect?>,
    private val tick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        strokes.clear()
        // With no original bitmap, base and work keep their current values, while strokes and crop
        // are still cleared.
        original.value?.let { orig ->
            base.value = orig
            // The mutable ARGB_8888 copy lets edits change work without touching the original that
            // base now shares.
            work.value = orig.copy(Bitmap.Config.ARGB_8888, true)
        }
        cropRect.value = null
        // The tick is bumped even when original is null.
        tick.intValue = tick.intValue + 1
    }
}
