/*
 * Places one measured element at a fixed position inside a placement scope.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.ui.layout.Placeable

/** 측정된 요소를 [x],[y] 위치에 배치한다. */
internal class GraphicsOffsetPlacement(
    private val placeable: Placeable,
    private val x: Float,
    private val y: Float,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // toInt truncates toward zero, so 12.9 becomes 12.
        with(scope) { placeable.place(x.toInt(), y.toInt()) }
    }
}
