/*
 * Adapts a per-sticker span function to a lazy grid's index-based span lambda.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.velvedex.ootd.feature.outfit.collage.CollageSticker

private class StickerGridSpan(
    private val span: (LazyGridItemSpanScope, CollageSticker) -> GridItemSpan,
    private val stickers: List<CollageSticker>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * index must be valid in stickers, so this list has to match the grid's items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, stickers[index])
}
