/*
 * Handles a tap on a closet item: in edit mode it toggles the item's selection, otherwise it opens
 * the item as the detail.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvedex.ootd.data.Item

internal class ClosetItemTapAction(
    private val viewModel: ClosetViewModel,
    private val item: Item,
    private val editMode: State<Boolean>,
    private val detail: MutableState<Item?>,
) : () -> Unit {
    override fun invoke() {

                                if (editMode.value) viewModel.toggleSelect(item.id) else detail.value = item

    }

}
