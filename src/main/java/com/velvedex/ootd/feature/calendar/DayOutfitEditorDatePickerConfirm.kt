/*
 * Confirm handler for the editor's date picker: it moves the log to the picked date, hides the
 * picker and closes the editor.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
internal class DayOutfitEditorDatePickerConfirm(
    private val dps: DatePickerState,
    private val logId: Long?,
    private val onMoveLog: (Long, LocalDate) -> Unit,
    private val dayMs: Long,
    private val onClose: () -> Unit,
    private val showDatePicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        val ms = dps.selectedDateMillis
        // With no picked date or no log id, it only hides the picker and leaves the editor open.
        if (ms != null && logId != null) {
            // Picker millis are turned into an epoch day for the target date
            onMoveLog(logId, LocalDate.ofEpochDay(ms / dayMs))
            showDatePicker.value = false
            // The picker flag is cleared before onClose runs.
            onClose()
        } else {
            showDatePicker.value = false
        }
    }
}
