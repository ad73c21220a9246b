package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the sheet's tab strip so the selected [safeTab], clamped to the range of [tabs], is in view. */
internal suspend fun scrollToSafeTab(tabScroll: LazyListState, safeTab: Int, tabs: List<String>) {
    // With 3 tabs, safeTab 7 scrolls to 2. With no tabs, it scrolls to 0: an empty tab list makes
    // the upper bound 0, so coerceIn never gets max below min.
    val i = safeTab.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    tabScroll.scrollToItem(i, 0)
}
