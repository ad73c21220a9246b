package com.velvedex.ootd.data

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

// An outfit plus the items it contains — `@Relation` + junction, so Room fetches both in one call.
data class OutfitWithItems(
    @Embedded val outfit: Outfit,
    @Relation(parentColumn = "id", entityColumn = "id", associateBy = Junction(value = OutfitItem::class, parentColumn = "outfitId", entityColumn = "itemId"))
    val items: List<Item>,
)
