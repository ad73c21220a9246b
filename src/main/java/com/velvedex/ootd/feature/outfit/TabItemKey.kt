package com.velvedex.ootd.feature.outfit

/** Item key of an indexed lazy list: asks [key] with the index and the element at it. */
internal class TabItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * index must lie within items, or the lookup throws before key runs.
     */
    override operator fun invoke(index: Int): Any =
        key(index, items[index])
}
