/*
 * Lets a lazy grid ask for a span by index, while the caller picks the span from the item itself.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// LazyGrid span(scope, index) → caller's per-item span(scope, item).
class SpanAt(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, private val items: List<Any?>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's scope is passed through unchanged, so the caller can still read values such as
     * maxLineSpan; an index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
