/*
 * Closes the exit confirmation dialog by setting its shared visibility state to false.
 */
package com.velvedex.ootd.ui

import androidx.compose.runtime.MutableState

internal class DismissExitDialogAction(private val showExitDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showExitDialogState.value = false
    }
}
