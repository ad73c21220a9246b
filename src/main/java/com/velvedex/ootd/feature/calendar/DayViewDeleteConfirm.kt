/*
 * Delete confirmation handler: it removes the target entry's log by id, then hides the dialog.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState

internal class DayViewDeleteConfirm(
    private val target: DayEntry?,
    private val onRemoveLog: (Long) -> Unit,
    private val confirmDelete: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // A null target skips removal, but the dialog is still closed.
        target?.let { onRemoveLog(it.log.id) }
        confirmDelete.value = false
    }
}
