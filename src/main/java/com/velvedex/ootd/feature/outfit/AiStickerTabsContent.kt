/*
 * Fills a lazy row or column with one clickable text label per tab name, giving the label whose
 * index equals the selected tab a heavier weight and the stronger surface color. Clicking a label
 * only reports its index through the selection callback. The selected index is only compared, so
 * an out-of-range value leaves every label unhighlighted.
 */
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

internal class AiStickerTabsContent(
    private val tabs: List<String>,
    private val tab: Int,
    private val onSelectTab: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        with(listScope) {
            // With no keys, items are identified by position, so reordering tabs keeps per-item
            // state with the index rather than the name.
            items(
                count = tabs.size,
                key = null,
                contentType = { null },
            ) { i ->
                Text(
                    text = tabs[i],
                    color = if (i == tab) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    fontWeight = if (i == tab) FontWeight.ExtraBold else FontWeight.Normal,
                    modifier = Modifier
                        .clip(ootdShapes.small)
                        .clickable(onClick = {
                            onSelectTab(i)
                        })
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
