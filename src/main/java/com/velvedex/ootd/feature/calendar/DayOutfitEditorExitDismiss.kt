/*
 * Dismiss choice of the exit confirmation: it hides the dialog and keeps the editor open.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState

internal class DayOutfitEditorExitDismiss(
    private val confirmExit: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        confirmExit.value = false
    }
}
