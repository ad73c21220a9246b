/*
 * Requests a normal cutout for the item through the view model, then closes the detail by setting
 * its state to null.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class RequestCutoutAction(
    private val vm: ClosetViewModel,
    private val item: Item,
    private val detail: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        vm.requestNormalCutout(item)
        detail.value = null
    }
}
