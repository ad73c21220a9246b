/*
 * Handles each drag movement in the closet grid. It updates the pointer position, finds the
 * visible cell under the pointer and moves the dragged item to that index in the working list. It
 * reads the anchor and drag id set at drag start, plus the grid origin, and writes the list that
 * drag end later saves.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.velvedex.ootd.data.Item

internal class ClosetItemDragMove(
    private val gridState: LazyGridState,
    private val dragAnchor: MutableState<Offset>,
    private val dragPos: MutableState<Offset>,
    private val dragId: MutableState<Long?>,
    private val gridOrigin: MutableState<Offset>,
    private val ordered: MutableState<List<Item>>,
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {

                                        val p = dragAnchor.value + offset; dragPos.value = p
                                // The pointer position is already recorded above, even when no
                                // drag id is set.
                                val id = dragId.value ?: return
                                // This converts to grid-local pixels, the coordinates hoveredIndex
                                // compares against.
                                val local = p - gridOrigin.value
                                val hit = hoveredIndex(gridState, local) ?: return
                                // Moves the dragged item into the grid cell under the pointer.
                                val cur = ordered.value.indexOfFirst { it.id == id }
                                // For example, with order [A,B,C,D] and A dragged onto cell 2,
                                // removeAt(0) gives [B,C,D], then add(2, A) gives [B,C,A,D].
                                if (cur >= 0 && hit != cur && hit in ordered.value.indices) {
                                    val list = ordered.value.toMutableList()
                                    list.add(hit, list.removeAt(cur))
                                    // A fresh list is assigned so that readers of the state see
                                    // the change.
                                    ordered.value = list
                                }

    }

}

/** Index of the visible grid cell under [offset] (pixels from the grid's top-left), or null off every cell. */
private fun hoveredIndex(gridState: LazyGridState, offset: Offset): Int? =
    gridState.layoutInfo.visibleItemsInfo.firstOrNull {
        // Right and bottom edges are exclusive, so a point on a shared border matches only one
        // cell.
        offset.x >= it.offset.x && offset.x < it.offset.x + it.size.width &&
            offset.y >= it.offset.y && offset.y < it.offset.y + it.size.height
    }?.index
