/*
 * Draws one sort option's label and highlights it when it matches the current sort mode.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight

internal class ClosetSortLabelContent(
    private val sortOption: ClosetSort,
    private val sortMode: State<ClosetSort>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Weight and colour both compare against sortMode.value, and reading that state here makes
        // the label recompose when the sort changes. The selected option gets ExtraBold with
        // onSurface, and the others get Normal with onSurfaceVariant.
        val weight = if (sortOption == sortMode.value) FontWeight.ExtraBold else FontWeight.Normal
        val textColor = if (sortOption == sortMode.value) 
        	androidx.compose.material3.MaterialTheme.colorScheme.onSurface 
        else 
        	androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant
        androidx.compose.material3.Text(
            sortOption.label,
            color = textColor,
            fontWeight = weight
        )
    }

}
