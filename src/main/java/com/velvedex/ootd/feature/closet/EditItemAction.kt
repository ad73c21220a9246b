/*
 * Opens editing for an item by storing it in the edit target state; no change is saved here.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class EditItemAction(
    private val item: Item,
    private val editTarget: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        editTarget.value = item
    }
}
