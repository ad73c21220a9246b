/*
 * Fills a lazy grid with one clickable square cell per sticker; each cell draws the sticker
 * graphic and passes that sticker to onPickSticker when tapped.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.velvedex.ootd.feature.outfit.collage.CollageSticker
import com.velvedex.ootd.feature.outfit.collage.StickerGraphic
import com.velvedex.ootd.ui.theme.ootdShapes

// Grid content for the emoji sticker picker sheet
internal class StickerGridContent(
    private val stickers: List<CollageSticker>,
    private val onPickSticker: (CollageSticker) -> Unit,
    private val playAnims: MutableState<Boolean>
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Keys come from StickerKey, so cells keep their state when the list is reordered, and a
        // contentType that returns null puts every cell in one reuse group.
        scope.items(
            items = stickers,
            key = StickerKey,
            contentType = { null }
        ) { s ->
            Box(
                modifier = Modifier
                    .aspectRatio(1f)
                    .padding(3.dp)
                    .clip(ootdShapes.small)
                    .clickable { onPickSticker(s) },
                contentAlignment = Alignment.Center
            ) {
                // Reading playAnims.value inside the item content means that flipping this state
                // recomposes the visible cells rather than rebuilding the grid.
                StickerGraphic(s, null, Modifier.fillMaxSize().padding(2.dp), playAnims.value)
            }
        }
    }
}
