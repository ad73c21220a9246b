/*
 * Confirms the delete dialog by hiding it first, then asking the view model to delete the selected
 * items.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class ClosetDeleteSelected(
    private val vm: ClosetViewModel,
    private val showDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false; vm.deleteSelected()
    }
}
