/*
 * Returns the item's id, for example as a per-item key.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.data.Item

internal class ClosetItemIdSelector : Function1<Item, Long> {
    override fun invoke(item: Item): Long {

                            return item.id

    }

}
