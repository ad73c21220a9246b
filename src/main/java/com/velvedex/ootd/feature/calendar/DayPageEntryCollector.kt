/*
 * Maps each page index the flow emits to the matching entry in ordered and reports it; an
 * out-of-range index reports null.
 */
package com.velvedex.ootd.feature.calendar

import kotlinx.coroutines.flow.FlowCollector

internal class DayPageEntryCollector(
    private val onCurrentEntry: (DayEntry?) -> Unit,
    private val ordered: List<DayEntry>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onCurrentEntry(ordered.getOrNull(value))
    }
}
