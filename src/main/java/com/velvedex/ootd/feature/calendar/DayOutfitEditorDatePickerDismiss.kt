/*
 * Dismiss handler for the editor's date picker: it only hides the picker and leaves the log as it
 * was.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState

internal class DayOutfitEditorDatePickerDismiss(
    private val showDatePicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDatePicker.value = false
    }
}
