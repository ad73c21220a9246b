/*
 * Confirm callback for a Compose date picker. If a date is selected and a day entry is current, it
 * moves that entry's log to the chosen date. It closes the picker in every case.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
internal class DatePickerConfirm(
    private val dps: DatePickerState,
    private val onMoveLog: (Long, LocalDate) -> Unit,
    private val dayMs: Long,
    private val current: MutableState<DayEntry?>,
    private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val ms = dps.selectedDateMillis
        val entry = current.value
        if (ms != null && entry != null) {
            // Integer division by dayMs gives an epoch day: 172,800,000 ms with a dayMs of
            // 86,400,000 gives day 2.
            onMoveLog(entry.log.id, LocalDate.ofEpochDay(ms / dayMs))
        }
        showDatePicker.value = false
    }
}
