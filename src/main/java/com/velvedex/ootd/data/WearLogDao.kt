package com.velvedex.ootd.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface WearLogDao {
    /**
     * Ties on the same day fall back to id, so the most recently inserted entry comes first.
     */
    @Query("SELECT * FROM wear_logs ORDER BY wornDate DESC, id DESC")
    fun observeAll(): Flow<List<WearLog>>

    @Query("SELECT * FROM wear_logs WHERE outfitId = :outfitId ORDER BY wornDate DESC, id DESC")
    suspend fun logsByOutfit(outfitId: Long): List<WearLog>

    @Query("SELECT * FROM wear_logs WHERE wornDate = :epochDay ORDER BY id DESC")
    suspend fun byDate(epochDay: Long): List<WearLog>

    @Insert
    suspend fun insert(log: WearLog): Long

    @Update
    suspend fun update(log: WearLog)

    @Query("UPDATE wear_logs SET rating = :rating WHERE id = :id")
    suspend fun updateRating(id: Long, rating: Int?)

    @Query("UPDATE wear_logs SET wornDate = :epochDay WHERE id = :id")
    suspend fun updateDate(id: Long, epochDay: Long)

    /**
     * outfitId must reference an existing outfit, or the foreign key rejects the update.
     */
    @Query("UPDATE wear_logs SET outfitId = :outfitId WHERE id = :id")
    suspend fun setOutfit(id: Long, outfitId: Long)

    // Count of times each clothing item was worn, across the outfits that include it.
    @Query(
        "SELECT oi.itemId AS itemId, COUNT(*) AS wears FROM wear_logs wl " +
            "INNER JOIN outfit_items oi ON wl.outfitId = oi.outfitId GROUP BY oi.itemId",
    )
    /**
     * One log counts once for every item in its outfit. An item in two outfits, each worn once,
     * gets 2. Never-worn items have no row, not 0.
     */
    fun observeWearCounts(): Flow<List<ItemWearCount>>

    // Per-item wear stats: count plus the most-recent wear date, for each item ever worn.
    @Query(
        "SELECT oi.itemId AS itemId, COUNT(*) AS wears, MAX(wl.wornDate) AS lastWornDate FROM wear_logs wl " +
            "INNER JOIN outfit_items oi ON wl.outfitId = oi.outfitId GROUP BY oi.itemId",
    )
    /**
     * Same grouping as observeWearCounts; lastWornDate is the largest epoch day among those logs.
     */
    fun observeWearStats(): Flow<List<ItemWearStat>>

    // Count of times an outfit itself was worn (its log entries).
    @Query("SELECT COUNT(*) FROM wear_logs WHERE outfitId = :outfitId")
    suspend fun countByOutfit(outfitId: Long): Int

    @Query("DELETE FROM wear_logs WHERE id = :id")
    suspend fun deleteById(id: Long)
}
