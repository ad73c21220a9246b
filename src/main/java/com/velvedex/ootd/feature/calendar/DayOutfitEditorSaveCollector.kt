/*
 * Runs the save callback once for every Unit signal that the collected flow emits.
 */
package com.velvedex.ootd.feature.calendar

import kotlinx.coroutines.flow.FlowCollector

internal class DayOutfitEditorSaveCollector(
    private val doSave: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        doSave()
    }
}
