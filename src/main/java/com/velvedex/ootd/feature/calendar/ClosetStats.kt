/*
 * Immutable closet figures: three counts and two lists pairing items with values.
 */
package com.velvedex.ootd.feature.calendar

import com.velvedex.ootd.data.Item

data class ClosetStats(
    val monthCount: Int,
    val topWorn: List<Pair<Item, Int>>,
    val stale: List<Pair<Item, Long?>>,
    val worn90: Int,
    val total: Int,
)
