/*
 * Each call reads the pager's current settled page rather than keeping a copy.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.pager.PagerState

internal class SettledPageProvider(private val pager: PagerState) : Function0<Int> {
    override fun invoke(): Int = pager.settledPage
}
