/*
 * Switches to the erase tool and drops the crop rectangle, so the next switch to crop recomputes
 * it from the current working bitmap.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal class SwitchToEraseAction(
    private val toolState: MutableState<EditTool>,
    private val cropRectState: MutableState<Rect?>
) : () -> Unit {
    override fun invoke() {
        setTool(toolState, EditTool.ERASE)
        setCropRect(cropRectState, null)
    }
}
