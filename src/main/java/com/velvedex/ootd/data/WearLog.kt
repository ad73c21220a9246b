package com.velvedex.ootd.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

// A wear record — which outfit was worn, when (epoch day) and an optional rating. Multiple entries for the
// same outfit on the same day are allowed. Separate from the outfit itself.
@Entity(
    tableName = "wear_logs",
    foreignKeys = [ForeignKey(Outfit::class, ["id"], ["outfitId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("outfitId")],
)
/**
 * wornDate counts days from 1970-01-01, e.g. 0 is that day and 1 the next. A null rating means
 * unrated.
 */
data class WearLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val outfitId: Long,
    val wornDate: Long,
    val rating: Int? = null,
)
