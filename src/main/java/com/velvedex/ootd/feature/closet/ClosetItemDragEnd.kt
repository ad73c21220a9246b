/*
 * Finishes a grid drag by passing the dragged order's ids to the view model for saving.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.data.Item

internal class ClosetItemDragEnd(
    private val viewModel: ClosetViewModel,
    private val dragId: MutableState<Long?>,
    private val ordered: MutableState<List<Item>>,
) : () -> Unit {
    override fun invoke() {

                                    // Because of the semicolon, the drag id is always cleared, but
                                    // saving only happens when a drag was active.
                                    if (dragId.value != null) viewModel.saveReorder(ordered.value.map { it.id }); dragId.value = null

    }

}
