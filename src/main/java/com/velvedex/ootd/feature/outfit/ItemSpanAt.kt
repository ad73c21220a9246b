/*
 * Adapts a per-item span function to the index-based form that lazy grids expect, passing the
 * grid's span scope through unchanged.
 */
package com.velvedex.ootd.feature.outfit

private class ItemSpanAt(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, String) -> androidx.compose.foundation.lazy.grid.GridItemSpan,
    private val items: List<String>,
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> androidx.compose.foundation.lazy.grid.GridItemSpan {
    /**
     * An index outside items throws.
     */
    override fun invoke(
        scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope,
        i: Int,
    ): androidx.compose.foundation.lazy.grid.GridItemSpan = span(scope, items[i])
}
