/*
 * Turns each page index from the flow into a date and asks for that day to be selected.
 */
package com.velvedex.ootd.feature.calendar

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

internal class DayViewPageCollector(
    private val dates: List<LocalDate>,
    private val selectedDay: LocalDate,
    private val onSetDay: (LocalDate) -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index outside dates ends the emission with no change.
        val targetDate: LocalDate = dates.getOrNull(value) ?: return
        // No call is made when the page already shows the selected day, which avoids a redundant
        // update.
        if (targetDate != selectedDay) {
            onSetDay(targetDate)
        }
    }
}
