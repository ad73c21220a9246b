/*
 * Puts an updated item into the detail state only when it already holds one, so a closed detail
 * stays closed.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class DetailSyncAction(
    private val detail: MutableState<Item?>,
) : Function1<Item, Unit> {
    override fun invoke(updated: Item) {
        if (detail.value != null) detail.value = updated
    }
}
