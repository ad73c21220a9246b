package com.velvedex.ootd.feature.closet

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset

import com.velvedex.ootd.data.Item

/**
 * Binds one lazy-grid cell to the closet's shared edit, selection and drag state. Every cell reads
 * and writes the same state holders.
 */
internal class ClosetGridItemContent(
    private val items: List<Item>,
    private val gridState: LazyGridState,
    private val editMode: State<Boolean>,
    private val selected: State<Set<Long>>,
    private val dragId: MutableState<Long?>,
    private val vm: ClosetViewModel,
    private val detail: MutableState<Item?>,
    private val sourceItems: List<Item>,
    private val ordered: MutableState<List<Item>>,
    private val dragAnchor: MutableState<Offset>,
    private val dragPos: MutableState<Offset>,
    private val gridOrigin: MutableState<Offset>,
) {
    @Composable
    fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // index must be inside items, or the lookup throws.
        val item = items[index]
        val inEdit = editMode.value
        val isSelected = selected.value.contains(item.id)
        val isDragging = dragId.value == item.id
        // The tap and drag callbacks re-read editMode and dragId when they fire, not the values
        // captured above. Drag moves follow the item whose id is in dragId.
        ItemThumb(
            item = item,
            editing = inEdit,
            selected = isSelected,
            dragging = isDragging,
            onTap = ClosetItemTapAction(vm, item, editMode, detail),
            onLongTap = ClosetItemEditAction(vm, item),
            onRetry = ClosetItemRetryAction(vm, item),
            draggable = editMode.value,
            onDragMove = ClosetItemDragMove(gridState, dragAnchor, dragPos, dragId, gridOrigin, ordered),
            // Kept across recompositions, so a drag in progress is not restarted while the cells
            // move; rebuilt when the grid state or the source list changes.
            onDragStart = remember(gridState, sourceItems) {
                ClosetItemDragStart(sourceItems, item, ordered, dragId, dragAnchor, dragPos)
            },
            onDragEnd = ClosetItemDragEnd(vm, dragId, ordered),
        )
    }
}
