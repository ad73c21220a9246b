/*
 * Starts a drag on one closet item. It seeds the working order from the given items, marks this
 * item as dragged and sets both anchor and pointer to the start offset.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.velvedex.ootd.data.Item

internal class ClosetItemDragStart(
    private val items: List<Item>,
    private val item: Item,
    private val ordered: MutableState<List<Item>>,
    private val dragId: MutableState<Long?>,
    private val dragAnchor: MutableState<Offset>,
    private val dragPos: MutableState<Offset>,
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {

                                        ordered.value = items; dragId.value = item.id; dragAnchor.value = offset; dragPos.value = offset

    }

}
