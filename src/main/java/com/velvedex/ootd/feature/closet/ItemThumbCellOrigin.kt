/*
 * Records a thumbnail cell's root-relative position each time its layout coordinates are reported.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/** 썸네일 셀의 루트 좌표를 측정해 [cellOrigin]에 기록한다. */
internal class ItemThumbCellOrigin(
    private val cellOrigin: MutableState<Offset>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Each call overwrites the shared state, so readers see only the latest position.
        cellOrigin.value = coordinates.positionInRoot()
    }
}
