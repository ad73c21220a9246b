package com.velvedex.ootd.data

import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.util.ImageProcessor
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Data access over the item, outfit and wear-log DAOs, plus the photo file
 * work behind item edits.
 */
class OotdRepository(
    private val itemDao: ItemDao,
    private val outfitDao: OutfitDao,
    private val wearLogDao: WearLogDao,
) {

    fun itemsByCategory(category: Category) = itemDao.observeByCategory(category.name)
    fun getAllItems(): Flow<List<Item>> = itemDao.observeAll()
    fun getAvailableItems(): Flow<List<Item>> = itemDao.observeAvailable()
    fun getItemCount(): Flow<Int> = itemDao.observeCount()

    /** Persists a newly added item and returns its generated id. */
    suspend fun addItem(item: Item): Long = itemDao.insert(item)

    suspend fun updateItem(item: Item) = itemDao.update(item)

    suspend fun deleteItem(item: Item) = itemDao.delete(item)

    suspend fun getItem(id: Long) = itemDao.getById(id)

    suspend fun updateCategory(id: Long, category: Category) =
        itemDao.setCategoryByUser(id, category.name)

    /** Applies an automatically detected category. */
    suspend fun autoUpdateCategory(id: Long, category: Category) =
        itemDao.autoUpdateCategory(id, category.name)

    /** Persists drag-to-reorder positions (item id to sort order). */
    suspend fun updateSortOrders(orders: List<Pair<Long, Long>>) =
        orders.forEach { (id, order) -> itemDao.updateSortOrder(id, order) }

    /** Deletes items plus every photo file attributable to them. */
    suspend fun deleteItems(items: List<Item>) {
        if (items.isEmpty()) return
        // The set makes a path shared by photo and original get deleted once. File failures are
        // swallowed so the database rows are still removed.
        items.flatMap { listOfNotNull(it.photoUri, it.originalUri) }
            .toSet()
            .forEach { path -> runCatching { File(path).takeIf { it.exists() }?.delete() } }
        // Outfit refs to these ids are cleared before the items themselves go.
        outfitDao.clearOutfitItemsByItemIds(items.map { it.id })
        itemDao.deleteByIds(items.map { it.id })
    }

    /**
     * Rotates the item's photo (and its stored original, if separate) by
     * [degrees] on disk, updating both URIs in the database. Returns the
     * freshly rotated item (callers should not rely on [item] afterward).
     */
    suspend fun rotateItem(item: Item, degrees: Int): Item {
        var updated = item
        withContext(Dispatchers.IO) {
            ImageProcessor.rotateFile(item.photoUri, degrees, 1280)?.let { rotatedPath ->
                runCatching { File(item.photoUri).delete() }
                // An original that shared the photo's file now lives at the rotated path.
                updated = updated.copy(photoUri = rotatedPath, originalUri = if (item.originalUri == item.photoUri) rotatedPath else item.originalUri)
            }
            // This compares against the photo path from before rotation. If the original shares
            // the photo's file, that file was rotated above and must not be rotated twice.
            val originalUri = item.originalUri
            if (originalUri != null && originalUri != item.photoUri) {
                ImageProcessor.rotateFile(originalUri, degrees)?.let { rotatedOriginal ->
                    runCatching { File(originalUri).delete() }
                    updated = updated.copy(originalUri = rotatedOriginal)
                }
            }
        }
        // Copy always returns a new instance, so identity differs only when a rotation succeeded.
        // Otherwise no database write happens and the same item comes back.
        if (updated !== item) itemDao.update(updated)
        return updated
    }

    /**
     * Reverts an item to a fresh copy of its original photo, leaving
     * [Item.originalUri] untouched. Returns [item] unchanged if there is no
     * original or it cannot be copied.
     */
    suspend fun restoreOriginal(item: Item): Item {
        val originalUri = item.originalUri ?: return item
        val original = File(originalUri)
        if (!original.exists()) return item
        val updated = withContext(Dispatchers.IO) {
            val ext = if (originalUri.endsWith(".png", ignoreCase = true)) ".png" else ".jpg"
            // A fresh random name means the copy never overwrites the original, which stays on
            // disk for later restores.
            val restored = File(original.parentFile, "restored_${UUID.randomUUID()}$ext")
            // If the copy fails, the lambda returns the untouched item. The identity check below
            // then skips the database write.
            runCatching { original.copyTo(restored, overwrite = true) }.getOrElse { return@withContext item }
            // When the photo is the original file itself, deleting it would destroy the only copy.
            if (item.photoUri != originalUri) {
                runCatching { File(item.photoUri).delete() }
            }
            item.copy(photoUri = restored.absolutePath, status = "AVAILABLE", isOriginal = true)
        }
        // Identity differs only when the copy succeeded.
        if (updated !== item) itemDao.update(updated)
        return updated
    }

    suspend fun getPendingItems(): List<Item> = itemDao.getPending()

    suspend fun finishCutout(id: Long, cutoutPath: String, colorHex: String?, status: String, isOriginal: Boolean, premiumCutout: Boolean) =
        itemDao.finishCutout(id, cutoutPath, colorHex, status, isOriginal, premiumCutout)

    /**
     * Persists a manual edit, replacing the item's photo with [newPath]. The
     * previous photo file is deleted unless it is also the original.
     * Returns the updated item.
     */
    suspend fun applyManualEdit(item: Item, newPath: String): Item {
        withContext(Dispatchers.IO) {
            // The original file is kept. Only a distinct working photo is removed before the new
            // path is stored.
            if (item.photoUri != item.originalUri) {
                runCatching { File(item.photoUri).delete() }
            }
        }
        // The returned item is built locally rather than re-read, so other fields reflect the
        // caller's copy; it is stored whole, so the database also drops isOriginal.
        val updated = item.copy(photoUri = newPath, isOriginal = false)
        itemDao.update(updated)
        return updated
    }

    // ---------------- Outfits ----------------

    val outfits: Flow<List<Outfit>> = outfitDao.observeOutfits()
    fun getOutfitsWithItems(): Flow<List<OutfitWithItems>> = outfitDao.observeOutfitsWithItems()

    /** Saves a grid outfit (one item per category) and returns its id. */
    suspend fun saveOutfit(name: String?, slots: Map<Category, Long>, createdAt: Long): Long {
        val outfitId = outfitDao.insertOutfit(Outfit(name = name.orEmpty(), createdAt = createdAt))
        outfitDao.insertOutfitItems(
            slots.map { (category, itemId) ->
                OutfitItem(outfitId = outfitId, itemId = itemId, slot = category.name)
            },
        )
        return outfitId
    }

    /** Saves a canvas collage, plus one item ref per category. */
    suspend fun saveCollage(name: String?, layout: CollageLayout, createdAt: Long): Long {
        val outfitId = outfitDao.insertOutfit(
            Outfit(name = name.orEmpty(), createdAt = createdAt, layoutJson = CollageLayout.encode(layout)),
        )
        // Only the first element per category is recorded. For example, two tops on the canvas
        // store a ref to the first one only.
        val refs = layout.elements
            .filter { it.type == ElementType.ITEM && it.category != null && it.itemId != null }
            .distinctBy { it.category }
            .map { OutfitItem(outfitId = outfitId, itemId = it.itemId!!, slot = it.category!!) }
        // A collage with no item elements is still saved, just without refs.
        if (refs.isNotEmpty()) outfitDao.insertOutfitItems(refs)
        return outfitId
    }

    fun loadLayout(outfit: Outfit): CollageLayout? = CollageLayout.decode(outfit.layoutJson)

    /** How many wear logs point at this outfit. */
    suspend fun wearLogCountForOutfit(outfitId: Long): Int = wearLogDao.countByOutfit(outfitId)

    /** The outfit's wear logs. */
    suspend fun wearLogsForOutfit(outfitId: Long): List<WearLog> = wearLogDao.logsByOutfit(outfitId)

    /** Points a wear log at another outfit. */
    suspend fun repointWearLog(logId: Long, outfitId: Long) = wearLogDao.setOutfit(logId, outfitId)

    /** Saves [layout] as a new, separate collage outfit. */
    suspend fun forkOutfit(name: String?, layout: CollageLayout, createdAt: Long): Long =
        saveCollage(name, layout, createdAt)

    suspend fun getOutfit(outfitId: Long): Outfit? = outfitDao.getOutfitById(outfitId)

    /**
     * Updates an existing outfit's canvas in place and rebuilds its item
     * refs. Returns false if the outfit no longer exists.
     */
    suspend fun updateCollage(outfitId: Long, layout: CollageLayout): Boolean {
        if (outfitDao.getOutfitById(outfitId) == null) return false
        outfitDao.updateLayoutJson(outfitId, CollageLayout.encode(layout))
        // Clearing before reinserting drops refs for elements removed from the canvas.
        outfitDao.clearOutfitItems(outfitId)
        val refs = layout.elements
            .filter { it.type == ElementType.ITEM && it.category != null && it.itemId != null }
            .distinctBy { it.category }
            .map { OutfitItem(outfitId = outfitId, itemId = it.itemId!!, slot = it.category!!) }
        if (refs.isNotEmpty()) outfitDao.insertOutfitItems(refs)
        return true
    }

    /** True when an outfit already holds exactly this item set. */
    suspend fun outfitExistsWithItems(itemIds: Set<Long>): Boolean {
        // An empty set never matches, since outfits without refs never appear in the grouping.
        if (itemIds.isEmpty()) return false
        return outfitDao.allOutfitItems()
            .groupBy { it.outfitId }
            .values
            .any { refs -> refs.map { it.itemId }.toSet() == itemIds }
    }

    /** Items recorded on an outfit (resolved from the junction). */
    suspend fun outfitItems(outfitId: Long): List<Item> = outfitDao.itemEntitiesOf(outfitId)

    suspend fun deleteOutfit(outfit: Outfit) = outfitDao.deleteOutfit(outfit)

    // ---------------- Wear log ----------------

    fun getWearLogs(): Flow<List<WearLog>> = wearLogDao.observeAll()

    fun getWearStats(): Flow<List<ItemWearStat>> = wearLogDao.observeWearStats()

    val wearCounts: Flow<List<ItemWearCount>> = wearLogDao.observeWearCounts()

    /** Logs a wear event. */
    suspend fun logWear(outfitId: Long, epochDay: Long, rating: Int? = null): Long =
        wearLogDao.insert(WearLog(outfitId = outfitId, wornDate = epochDay, rating = rating))

    /**
     * Logs the wear only if (outfitId, epochDay) isn't already logged.
     * Returns the new wear log's id, or null if skipped.
     */
    suspend fun logWearIfAbsent(outfitId: Long, epochDay: Long): Long? {
        // Only logs on that day are fetched, then matched by outfit.
        val alreadyLogged = wearLogDao.byDate(epochDay).any { it.outfitId == outfitId }
        if (alreadyLogged) return null
        return wearLogDao.insert(WearLog(outfitId = outfitId, wornDate = epochDay))
    }

    suspend fun removeWearLog(logId: Long) = wearLogDao.deleteById(logId)

    suspend fun moveWearLog(logId: Long, epochDay: Long) = wearLogDao.updateDate(logId, epochDay)

    suspend fun rateWearLog(logId: Long, rating: Int?) = wearLogDao.updateRating(logId, rating)

    /** Current number of items in the closet (one-shot). */
    suspend fun itemCountOnce(): Int = itemDao.getAllOnce().size
}
