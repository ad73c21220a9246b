/*
 * Dismiss callback that hides the delete dialog and deletes nothing.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class ClosetDeleteDismiss(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDeleteDialog.value = false }
}
