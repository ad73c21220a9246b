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
        // captured above. Drag moves follow the item whose id is in dragId, and fall back to this
        // cell's item when no source item matches.
        ItemThumb(
            item = item,
            editing = inEdit,
            selected = isSelected,
            dragging = isDragging,
            onTap = {
                if (editMode.value) vm.toggleSelected(item.id)
                else detail.value = item
            },
            onLongTap = { vm.setEditing(item.id) },
            onSwipeSelect = { vm.setInSelection(item.id, SelectionTag.WARDROBE) },
            draggable = editMode.value,
            onDragMove = { pos: Offset ->
                val cur = dragId.value
                (sourceItems.find { it.id == cur }
                    ?: item).moveDragged(dragId, pos, ordered, dragAnchor, dragPos)
            },
            // Kept across recompositions; rebuilt only when the grid state changes.
            onDragStart = remember(gridState) {
                { pos: Offset ->
                    startDrag(
                        pos,
                        gridState,
                        dragAnchor,
                        dragPos,
                        dragId,
                        gridOrigin,
                        ordered,
                    )
                }
            },
            onDragEnd = { vm.reorderVisible(ordered.value) },
        )
    }
}
