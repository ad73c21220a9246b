package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

internal class SlotRowPageCollector(
    private val onPage: Function1<Int, Unit>,
    private val count: Int,
    private val loop: Boolean,
    private val pageCount: Int,
    private val pager: PagerState,
    private val startBase: Int,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Callers get the item index, not the raw page; count must be above zero or this throws.
        onPage(value % count)
        // Near either end of a looping pager, jump back to the same item around the start base.
        if (loop && (value < count * 2 || value > pageCount - count * 2)) {
            // With count 5 and page 7, 7 is below 10, so this jumps to startBase plus 2.
            val center = startBase + (value % count)
            pager.scrollToPage(center)
        }
    }
}
