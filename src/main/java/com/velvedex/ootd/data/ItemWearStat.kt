package com.velvedex.ootd.data

/** Wear count AND most-recent-wear timestamp per item. */
data class ItemWearStat(
    val itemId: Long,
    val cnt: Int,
    val lastWorn: Long
)
