package com.velvedex.ootd.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key lets an item appear once per outfit whatever its slot. The itemId index serves
 * lookups and cascades by item.
 */
@Entity(
    tableName = "outfit_items",
    primaryKeys = ["outfitId", "itemId"],
    foreignKeys = [
        ForeignKey(Outfit::class, ["id"], ["outfitId"], onDelete = ForeignKey.CASCADE),
        // Deleting an item removes its outfit associations automatically, so outfits never reference
        // a wardrobe piece that no longer exists.
        ForeignKey(Item::class, ["id"], ["itemId"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("itemId")],
)
data class OutfitItem(val outfitId: Long, val itemId: Long, val slot: String)
