package com.velvedex.ootd.data

/** Wear count per item. */
data class ItemWearCount(
    val itemId: Long,
    val cnt: Int
)
