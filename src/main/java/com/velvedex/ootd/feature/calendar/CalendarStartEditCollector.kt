/*
 * Collects Unit signals that start editing: on each emission it copies the current day entry's
 * outfit id and log id into the editing states.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class CalendarStartEditCollector(
    private val curEntryState: State<DayEntry?>,
    private val editingState: State<Long?>,
    private val editingOutfitId: MutableState<Long?>,
    private val editingLogId: MutableState<Long?>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val entry = curEntryState.value
        // Editing starts only when nothing is being edited and an entry exists; otherwise the
        // signal is ignored, so repeated signals never overwrite an edit already in progress.
        if (editingState.value == null && entry != null) {
            editingOutfitId.value = entry.outfit.outfit.id
            editingLogId.value = entry.log.id
        }
    }
}
