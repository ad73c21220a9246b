package com.velvedex.ootd.feature.outfit

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Adapts a per-item key to an index API, so i must index items.
     */
    override fun invoke(i: Int): Any? {
        // i must be inside items, or the list lookup throws.
        return key(items[i])
    }
}
