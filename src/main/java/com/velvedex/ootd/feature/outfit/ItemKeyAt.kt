package com.velvedex.ootd.feature.outfit

private class ItemKeyAt(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * Adapts a per-item key to an index API, so i must index items.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
