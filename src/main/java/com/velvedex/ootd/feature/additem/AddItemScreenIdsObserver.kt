package com.velvedex.ootd.feature.additem

/**
 * No-op default callback for the IDs of saved items.
 */
internal object AddItemScreenIdsObserver : (List<Long>) -> Unit {
    /**
     * Ignores every list, including an empty one.
     */
    override fun invoke(ids: List<Long>) {
    }
}
