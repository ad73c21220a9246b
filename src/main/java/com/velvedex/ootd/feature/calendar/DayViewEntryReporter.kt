/*
 * Forwards an entry reported for a page's date to the shared current state and the callback.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class DayViewEntryReporter(
    private val date: LocalDate,
    private val selectedDay: LocalDate,
    private val onCurrentEntry: (DayEntry?) -> Unit,
    private val current: MutableState<DayEntry?>,
) : Function1<DayEntry?, Unit> {
    override fun invoke(entry: DayEntry?) {
        // Entries for other dates are dropped, so only the selected day's entry becomes current; a
        // null entry is forwarded the same way.
        if (date == selectedDay) {
            current.value = entry
            onCurrentEntry(entry)
        }
    }
}
