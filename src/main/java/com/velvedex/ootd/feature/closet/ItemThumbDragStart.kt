package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** 드래그 시작 시 포인터 위치를 셀 원점만큼 옮겨 루트 좌표로 [onDragStart]에 넘긴다. */
internal class ItemThumbDragStart(
    private val onDragStart: (Offset) -> Unit,
    private val cellOrigin: MutableState<Offset>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Cell-local pointer plus cell origin gives root position, e.g. (100,40) + (5,8) =
        // (105,48).
        onDragStart(cellOrigin.value + offset)
    }
}
