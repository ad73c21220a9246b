package com.velvedex.ootd.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Status filters compare against the literal strings stored in Item.status, so renaming a status
 * value silently empties these queries.
 */
@Dao
interface ItemDao {

    /**
     * Returns the generated row id. Pass an Item with id 0 so Room assigns one.
     */
    @Insert
    suspend fun insert(item: Item): Long

    /**
     * Writes every column from the given object. An outdated copy therefore overwrites
     * categoryLocked, sortOrder or cutout results written since it was read.
     */
    @Update
    suspend fun update(item: Item)

    /**
     * Matches on the primary key only. Other fields of the argument are ignored.
     */
    @Delete
    suspend fun delete(item: Item)

    /** Reactive — Room observes this table and re-emits on every change. */
    @Query("SELECT * FROM items ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<Item>>

    /** Live AVAILABLE count. */
    @Query("SELECT COUNT(*) FROM items WHERE status = 'AVAILABLE'")
    fun observeCount(): Flow<Int>

    /** AVAILABLE items only. */
    @Query("SELECT * FROM items WHERE status = 'AVAILABLE'")
    fun observeAvailable(): Flow<List<Item>>

    /** One-shot snapshot of every item. */
    @Query("SELECT * FROM items")
    suspend fun getAllOnce(): List<Item>

    /**
     * AVAILABLE items in one category, ordered newest-first by createdAt.
     */
    @Query("SELECT * FROM items WHERE status = 'AVAILABLE' AND category = :category ORDER BY createdAt DESC")
    fun observeByCategory(category: String): Flow<List<Item>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM items WHERE id = :id")
    suspend fun getById(id: Long): Item?

    /** Items stuck waiting (or interrupted mid-run) for a background cutout. */
    @Query("SELECT * FROM items WHERE status IN ('PENDING_CUTOUT', 'PROCESSING')")
    suspend fun getPending(): List<Item>

    // Targeted updates so routine processing never clobbers other user edits.
    @Query("UPDATE items SET photoUri = :path, colorHex = :color, status = :status, isOriginal = :isOriginal, premiumCutout = :premium WHERE id = :id")
    suspend fun finishCutout(id: Long, path: String?, color: String?, status: String, isOriginal: Boolean, premium: Boolean)

    /** Background auto-detection writes the category only — never touches categoryLocked. */
    @Query("UPDATE items SET category = :category WHERE id = :id")
    suspend fun autoUpdateCategory(id: Long, category: String)

    /** A direct user edit — sets the category AND locks it against auto-overwrite. */
    @Query("UPDATE items SET category = :category, categoryLocked = 1 WHERE id = :id")
    suspend fun setCategoryByUser(id: Long, category: String)

    /** Bulk-delete by id set. */
    @Query("DELETE FROM items WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    /** A drag-to-reorder move. */
    @Query("UPDATE items SET sortOrder = :sortOrder WHERE id = :id")
    suspend fun updateSortOrder(id: Long, sortOrder: Long)
}
