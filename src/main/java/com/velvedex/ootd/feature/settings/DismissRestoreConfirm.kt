/*
 * Closes the restore confirmation by setting its shared flag to false.
 */
package com.velvedex.ootd.feature.settings

import androidx.compose.runtime.MutableState

internal class DismissRestoreConfirm(
    private val restoreConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        restoreConfirm.value = false
    }
}
