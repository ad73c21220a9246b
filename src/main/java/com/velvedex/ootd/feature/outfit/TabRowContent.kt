package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Fills the sheet's tab strip with one [TabItemContent] per tab, in list order; the tab at safeTab
 * is drawn bold and in onSurface.
 */
internal class TabRowContent(
    private val tabs: List<String>,
    private val safeTab: Int,
    private val onSelectTab: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // With no key, tabs are tracked by position, so reordering tabs leaves per-item state at
        // the old index. An empty tab list emits no items.
        lazyRow.items(count = tabs.size, key = null, contentType = TabItemContentType(tabs)) { i ->
            TabItemContent(tabs, safeTab, onSelectTab, i)
        }
    }
}
