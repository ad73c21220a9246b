/*
 * Asks the view model to retry the cutout step for this item.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.data.Item

internal class ClosetItemRetryAction(
    private val viewModel: ClosetViewModel,
    private val item: Item,
) : () -> Unit {
    override fun invoke() {

                            viewModel.retryCutout(item)

    }

}
