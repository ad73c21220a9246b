/*
 * Discard choice of the exit confirmation: it hides the dialog, then closes the editor without
 * saving.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState

internal class DayOutfitEditorExitDiscard(
    private val onClose: () -> Unit,
    private val confirmExit: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        confirmExit.value = false
        onClose()
    }
}
