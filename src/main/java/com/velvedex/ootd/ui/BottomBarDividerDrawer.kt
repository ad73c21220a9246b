/*
 * Draws the bar's own content, then a one-density-pixel line in a fixed grey across the full width
 * of its top edge.
 */
package com.velvedex.ootd.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

internal object BottomBarDividerDrawer : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        // Drawing the content first lets the divider paint over it rather than being hidden
        // beneath it.
        scope.drawContent()
        // Hairline divider along the top edge of the bar.
        scope.drawLine(
            color = Color(0xFFE6E6E6),
            start = Offset(0f, 0f),
            end = Offset(scope.size.width, 0f),
            strokeWidth = with(scope) { 1.dp.toPx() },
        )
    }
}
