/*
 * Draws a filled circle of the given size, coloured by the theme's per-category colour from
 * LocalOotdColors.
 */
package com.velvedex.ootd.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.theme.LocalOotdColors

@Composable
fun CategoryDot(category: Category, size: Dp = 8.dp, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so padding or offsets in it sit outside the sized,
    // clipped circle; the size defaults to 8 dp.
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(LocalOotdColors.current.forCategory(category))
    )
}
