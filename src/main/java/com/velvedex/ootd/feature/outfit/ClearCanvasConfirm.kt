/*
 * Confirm callback for the clear-canvas dialog: it wipes the collage canvas through the view
 * model, then closes the dialog.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.feature.outfit.collage.CollageViewModel

internal class ClearCanvasConfirm(
    private val collageVm: CollageViewModel,
    private val confirmClear: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        collageVm.clearCanvas(); confirmClear.value = false
    }
}
