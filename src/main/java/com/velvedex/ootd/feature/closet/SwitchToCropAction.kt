/*
 * Switches to the crop tool, keeping any existing crop rectangle; otherwise it starts from the
 * opaque bounds of the working bitmap.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal class SwitchToCropAction(
    private val toolState: MutableState<EditTool>,
    private val cropRectState: MutableState<Rect?>,
    private val workState: MutableState<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        setTool(toolState, EditTool.CROP)
        // SwitchToEraseAction clears the rectangle, so returning to crop recomputes it from the
        // erased result. With no working bitmap it stays null and no overlay is drawn.
        if (getCropRect(cropRectState) == null) {
            val work = getWork(workState)
            setCropRect(cropRectState, if (work != null) opaqueBounds(work) else null)
        }
    }
}
