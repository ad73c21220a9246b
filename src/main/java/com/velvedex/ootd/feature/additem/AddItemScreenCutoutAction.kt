package com.velvedex.ootd.feature.additem

import com.velvedex.ootd.di.AppContainer

/**
 * Queues a background cutout for a saved item.
 */
internal class AddItemScreenCutoutAction(
    private val container: AppContainer,
) : (Long) -> Unit {
    /**
     * Uses the standard queue, not enqueuePremium.
     */
    override fun invoke(id: Long) {
        container.enqueueCutout(id)
    }
}
