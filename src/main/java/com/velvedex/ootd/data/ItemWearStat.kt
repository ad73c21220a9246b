package com.velvedex.ootd.data

import androidx.room.ColumnInfo

/** Wear count AND most-recent-wear timestamp per item. */
data class ItemWearStat(
    val itemId: Long,
    @ColumnInfo(name = "wears") val cnt: Int,
    @ColumnInfo(name = "lastWornDate") val lastWorn: Long
)
