package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category

/** Fills the closet-picker grid: one section per shown category, optionally headed by a
 *    full-width category label, with one tile per item. Categories without items are skipped. */
internal class ClosetPickerGrid(
    private val shownCats: List<Category>,
    private val itemsByCat: Map<Category, List<Item>>,
    private val showHeaders: Boolean,
    private val onPick: (Item) -> Unit,
) : (LazyGridScope) -> Unit {
    override operator fun invoke(lazyVerticalGrid: LazyGridScope) {
        for (cat in shownCats) {
            val catItems = itemsByCat[cat].orEmpty()
            // Skipping empty categories keeps a header from showing with no tiles under it.
            if (catItems.isEmpty()) continue
            if (showHeaders) {
                // maxLineSpan makes the header fill the whole row, whatever the column count.
                lazyVerticalGrid.item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(text = cat.label, style = MaterialTheme.typography.titleSmall)
                }
            }
            // Item ids key the tiles, and keys must be unique across the whole grid. The same id
            // under two shown categories would clash.
            lazyVerticalGrid.items(
                count = catItems.size,
                key = { i -> catItems[i].id },
            ) { i ->
                ClosetItemSlot(catItems, onPick, cat, i)
            }
        }
    }
}
