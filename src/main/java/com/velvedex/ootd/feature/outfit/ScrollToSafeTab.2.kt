package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls [state] to [safeTab], kept within the bounds of [tabs].
 */
internal suspend fun scrollToSafeTab(state: LazyListState, safeTab: Int, tabs: List<String>) {
    // An empty tab list makes the upper bound 0, so coerceIn never gets max below min.
    val coerced = safeTab.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    state.scrollToItem(coerced, 0)
}
