package com.velvedex.ootd.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

/**
 * Draw-modifier callback that paints the bar's content, then a one-pixel-per-dp line across its
 * top edge.
 */
internal object BottomBarDividerDrawer : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        // Content is drawn first so the divider paints on top of it.
        drawWithContent.drawContent()
        // Hairline divider along the top edge of the bar.
        drawWithContent.drawLine(
            color = Color(0xFFE6E6E6),
            start = Offset(0f, 0f),
            end = Offset(drawWithContent.size.width, 0f),
            strokeWidth = with(drawWithContent) { 1.dp.toPx() },
        )
    }
}
