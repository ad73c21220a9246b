/*
 * Save choice of the exit confirmation: it hides the dialog first, then runs the given save
 * callback.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState

internal class DayOutfitEditorExitSave(
    private val doSave: () -> Unit,
    private val confirmExit: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        confirmExit.value = false
        doSave()
    }
}
