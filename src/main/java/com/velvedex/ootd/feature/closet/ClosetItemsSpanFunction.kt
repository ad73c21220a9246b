/*
 * Adapts a per-item span function to the index-based form a lazy grid span takes. It passes the
 * scope through unchanged and reads items[index], so an index outside the list throws.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.velvedex.ootd.data.Item

private class ClosetItemsSpanFunction(
    private val span: Function2<LazyGridItemSpanScope, Item, GridItemSpan>,
    private val items: List<Item>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {

                                return span(lazyGridItemSpanScope, items[index])

    }

}
