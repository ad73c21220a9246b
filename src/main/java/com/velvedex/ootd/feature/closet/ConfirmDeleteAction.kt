/*
 * Starts a delete confirmation by putting this item into the confirm-delete state; nothing is
 * deleted here.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class ConfirmDeleteAction(
    private val item: Item,
    private val confirmDeleteItem: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        confirmDeleteItem.value = item
    }
}
