/*
 * Forwards each drag offset unchanged to the supplied callback, without keeping any state.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.ui.geometry.Offset

/** 드래그 오프셋을 그대로 [onDrag]로 전달한다. */
internal class ItemThumbDragMove(
    private val onDrag: (Offset) -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onDrag(offset)
    }
}
