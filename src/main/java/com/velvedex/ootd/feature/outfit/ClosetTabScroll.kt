/*
 * Scrolls the closet tab row so the chosen tab is in view.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollClosetTabIntoView(tabScroll: LazyListState, safeTab: Int, tabs: List<String>) {
    // For example, 5 with three tabs gives 2, and an empty list gives 0.
    val coerced = safeTab.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    tabScroll.scrollToItem(coerced)
}
