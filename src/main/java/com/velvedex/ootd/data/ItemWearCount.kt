package com.velvedex.ootd.data

import androidx.room.ColumnInfo

/** Wear count per item. */
data class ItemWearCount(
    val itemId: Long,
    @ColumnInfo(name = "wears") val cnt: Int
)
