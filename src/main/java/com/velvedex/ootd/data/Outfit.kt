package com.velvedex.ootd.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// A combination of items. `layoutJson` is the optional canvas layout of the pieces.
// Items themselves live in the [OutfitItem] junction table.
@Entity(tableName = "outfits")
data class Outfit(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String = "",
    val layoutJson: String? = null,
    val createdAt: Long,
)
