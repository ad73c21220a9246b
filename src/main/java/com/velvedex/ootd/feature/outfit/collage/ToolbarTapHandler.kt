/*
 * Wraps a no-argument click as a tap callback that ignores the tap offset.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.ui.geometry.Offset

// 선택 툴바 아이콘 탭.
private class ToolbarTapHandler(private val onClick: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onClick()
}
