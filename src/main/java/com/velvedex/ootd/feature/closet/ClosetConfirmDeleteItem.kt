/*
 * Confirms deletion of one item by asking the view model to delete it, then clears both the
 * pending confirmation and the open detail.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.data.Item

internal class ClosetConfirmDeleteItem(
    private val vm: ClosetViewModel,
    private val item: Item,
    private val confirmDeleteItem: MutableState<Item?>,
    private val detail: MutableState<Item?>,
) : () -> Unit {
    override fun invoke() {
        vm.delete(item); confirmDeleteItem.value = null; detail.value = null
    }
}
