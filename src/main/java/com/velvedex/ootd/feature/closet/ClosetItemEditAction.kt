/*
 * Switches the closet into edit mode for the pressed item's id.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.data.Item

internal class ClosetItemEditAction(
    private val viewModel: ClosetViewModel,
    private val item: Item,
) : () -> Unit {
    override fun invoke() {

                                viewModel.enterEditMode(item.id)

    }

}
