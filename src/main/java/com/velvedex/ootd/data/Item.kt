package com.velvedex.ootd.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvedex.ootd.model.Category

/**
 * Status is plain text, and the DAO matches "AVAILABLE", "PENDING_CUTOUT" and "PROCESSING" by
 * exact string. Category holds an ItemCategory name. An id of 0 lets Room assign one on insert.
 */
@Entity(tableName = "items")
data class Item(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    // Item image: the background-removed cutout, or the original photo when no
    // cutout was kept.
    val photoUri: String,

    // Untouched original photo, when one is kept. Null otherwise.
    val originalUri: String? = null,

    val category: String = Category.TOP.name,

    // Average item color as #RRGGBB. Null until it has been extracted.
    val colorHex: String? = null,

    // Season tag. Null = untagged.
    val season: String? = null,

    // Garment fit/cut. Null = unspecified.
    val fit: String? = null,

    val status: String = "AVAILABLE",

    // True when the item keeps the original photo instead of a cutout.
    val isOriginal: Boolean = false,

    // True when this item was cut out with the premium model.
    val premiumCutout: Boolean = false,

    // True once the user has set this item's category by hand. Background
    // auto-processing must then not overwrite `category`.
    val categoryLocked: Boolean = false,

    // True when the user has marked this item a favorite.
    val favorite: Boolean = false,

    // Manual display order within a category (lower = earlier).
    val sortOrder: Long = 0,

    val createdAt: Long
)
