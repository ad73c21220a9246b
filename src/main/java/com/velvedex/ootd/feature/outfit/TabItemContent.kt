/*
 * Draws one tappable tab label, items[index], and styles it by comparing index with safeTab; a tap
 * selects the tab through a remembered SelectTabAction.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.ui.theme.ootdShapes

/** One tab of the tab strip; the selected tab is drawn extra bold in the stronger color. */
@Composable
internal fun TabItemContent(
    items: List<String>,
    safeTab: Int,
    onSelectTab: (Int) -> Unit,
    index: Int,
) {
    val tab = items[index]
    // If safeTab is outside the list, no tab is styled as selected; with safeTab 2, only the third
    // tab is bold.
    val selected = index == safeTab
    Text(
        text = tab,
        color = if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
        modifier = Modifier
            .clip(ootdShapes.small)
            .clickable(
                onClick = remember(onSelectTab, index) {
                    // Remembered per onSelectTab and index, so the action object is reused across
                    // recompositions until either of them changes.
                    SelectTabAction(onSelectTab, index)
                },
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
    )
}
