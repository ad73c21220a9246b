/*
 * Reads and writes outfits and the outfit_items rows that link each outfit to its items. Insert
 * the outfit first and use its returned id in the OutfitItem rows, because their foreign key needs
 * an existing outfit.
 */
package com.velvedex.ootd.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OutfitDao {
    @Insert
    suspend fun insertOutfit(outfit: Outfit): Long

    @Insert
    suspend fun insertOutfitItems(items: List<OutfitItem>)

    /**
     * Only the layout column changes; an unknown id updates no rows.
     */
    @Query("UPDATE outfits SET layoutJson = :json WHERE id = :id")
    suspend fun updateLayoutJson(id: Long, json: String?)

    @Query("SELECT * FROM outfits WHERE id = :id")
    suspend fun getOutfitById(id: Long): Outfit?

    @Query("SELECT i.* FROM items i INNER JOIN outfit_items oi ON i.id = oi.itemId WHERE oi.outfitId = :outfitId")
    suspend fun itemEntitiesOf(outfitId: Long): List<Item>

    /**
     * The cascading foreign key on outfit_items also removes this outfit's item links.
     */
    @Delete
    suspend fun deleteOutfit(outfit: Outfit)

    @Query("DELETE FROM outfit_items WHERE outfitId = :outfitId")
    suspend fun clearOutfitItems(outfitId: Long)

    @Query("DELETE FROM outfit_items WHERE itemId IN (:itemIds)")
    suspend fun clearOutfitItemsByItemIds(itemIds: List<Long>)

    @Query("SELECT * FROM outfits ORDER BY createdAt DESC")
    fun observeOutfits(): Flow<List<Outfit>>

    @Query("SELECT * FROM outfit_items WHERE outfitId = :outfitId")
    suspend fun itemsOf(outfitId: Long): List<OutfitItem>

    @Query("SELECT * FROM outfit_items")
    suspend fun allOutfitItems(): List<OutfitItem>

    /**
     * Same order as observeOutfits, and Room fills each item list through the junction table.
     */
    @Query("SELECT * FROM outfits ORDER BY createdAt DESC")
    fun observeOutfitsWithItems(): Flow<List<OutfitWithItems>>
}
