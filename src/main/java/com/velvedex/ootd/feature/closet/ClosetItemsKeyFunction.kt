/*
 * Turns an item-based key function into an index-based one through items[index]. The returned key
 * cannot be null.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.data.Item

internal class ClosetItemsKeyFunction(
    private val key: Function1<Item, Any>,
    private val items: List<Item>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {

                                return key(items[index])

    }

}
