/*
 * Dismiss handler for the delete confirmation: it hides the dialog without removing anything.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState

internal class DayViewDeleteDismiss(
    private val confirmDelete: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        confirmDelete.value = false
    }
}
