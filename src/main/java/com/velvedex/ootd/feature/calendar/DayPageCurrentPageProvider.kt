/*
 * Reads the pager's current page index on each call, so callers always get the live value.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.foundation.pager.PagerState

internal class DayPageCurrentPageProvider(
    private val pagerState: PagerState,
) : Function0<Int> {
    override fun invoke() = pagerState.currentPage
}
