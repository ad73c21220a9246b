/*
 * Cancels a single-item delete confirmation by clearing the pending item without deleting
 * anything.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.data.Item

internal class ClosetConfirmDeleteDismiss(private val confirmDeleteItem: MutableState<Item?>) : () -> Unit {
    override fun invoke() { confirmDeleteItem.value = null }
}
