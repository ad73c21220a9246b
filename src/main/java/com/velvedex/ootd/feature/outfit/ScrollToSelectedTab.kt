package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.lazy.LazyListState

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * 선택한 탭의 아이템을 LazyRow의 시작점으로 스크롤한다.
 * 인덱스는 탭 범위 안으로 맞춘다.
 */
internal suspend fun scrollToSelectedTab(
    tabScroll: LazyListState,
    tab: Int,
    tabs: List<String>,
) {
    // Empty tabs give upper bound 0, not -1, which coerceIn rejects; tab 5 with 3 tabs scrolls to
    // 2.
    val idx = tab.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    tabScroll.scrollToItem(idx)
}
