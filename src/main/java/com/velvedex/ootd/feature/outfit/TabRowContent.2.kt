package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.ui.theme.ootdShapes

/**
 * Lazy-row content showing tabs in list order, with the tab at safeTab drawn bold and in
 * onSurface.
 */
internal class TabRowContent(
    private val tabs: List<String>,
    private val safeTab: Int,
    private val onSelectTab: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(row: LazyListScope) {
        // An empty tab list emits no items.
        row.items(count = tabs.size) { i ->
            val label = tabs[i]
            // A safeTab outside the tab indices leaves every tab unselected.
            val selected = i == safeTab
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                color = if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
                modifier = Modifier
                    .clip(ootdShapes.small)
                    .clickable { onSelectTab(i) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
        }
    }
}
