/*
 * Dismiss callback that closes the clear-canvas confirmation without touching the canvas.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState

internal class DismissConfirmClear(
    private val confirmClear: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmClear.value = false
    }
}
