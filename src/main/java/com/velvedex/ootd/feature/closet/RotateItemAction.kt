/*
 * Rotates an item by the given degrees through the view model; the updated item from the callback
 * refreshes the detail only while one is shown.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class RotateItemAction(
    private val vm: ClosetViewModel,
    private val item: Item,
    private val detail: MutableState<Item?>,
) : Function1<Int, Unit> {
    override fun invoke(degrees: Int) {
        vm.rotateItem(item, degrees) { updated ->
            if (detail.value != null) detail.value = updated
        }
    }
}
