/*
 * Maps a closet tab index to the key computed from that index and its item.
 */
package com.velvedex.ootd.feature.outfit

private class ClosetTabKey(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key(i, items[i])
    }
}
