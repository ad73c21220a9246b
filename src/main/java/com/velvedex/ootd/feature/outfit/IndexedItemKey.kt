package com.velvedex.ootd.feature.outfit

/** Maps an index to the caller's key(index, item). */
class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * i must be a valid index into items; the key receives both index and item.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
