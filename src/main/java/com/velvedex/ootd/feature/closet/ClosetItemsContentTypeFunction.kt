/*
 * Turns an item-based content-type function into an index-based one through items[index]. An
 * out-of-range index throws.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.data.Item

internal class ClosetItemsContentTypeFunction(
    private val contentType: Function1<Item, Any?>,
    private val items: List<Item>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {

                                return contentType(items[index])

    }

}
