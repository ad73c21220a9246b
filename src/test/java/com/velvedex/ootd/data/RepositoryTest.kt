/*
 * Checks that items, outfits and wear logs go through Room and come back, and that per-item wear
 * statistics are counted from the logs across every outfit that holds the item.
 */
package com.velvedex.ootd.data

import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.model.Category
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    private val repo = app.container.repository

    @Test
    fun itemsAndWearStatsComeBackFromRoom() = runBlocking {
        // The database is a process-wide singleton that other tests also fill.
        thread { OotdDatabase.get(app).clearAllTables() }.join()
        val top = repo.addItem(Item(photoUri = "/t.jpg", category = Category.TOP.name, createdAt = 1))
        val shoes = repo.addItem(Item(photoUri = "/s.jpg", category = Category.SHOES.name, createdAt = 2))
        // Newest createdAt comes first: the shoes (2) before the top (1).
        assertEquals(listOf("/s.jpg", "/t.jpg"), repo.getAllItems().first().map { it.photoUri })

        val outfit = repo.saveOutfit(null, mapOf(Category.TOP to top, Category.SHOES to shoes), createdAt = 3)
        repo.logWear(outfit, epochDay = 100)
        repo.logWear(outfit, epochDay = 105)
        // A second outfit with the top only: the top's count covers both outfits.
        repo.logWear(repo.saveOutfit("solo", mapOf(Category.TOP to top), createdAt = 4), epochDay = 90)

        // For the top: two logs of the first outfit (days 100 and 105) plus one of "solo" (day 90)
        // give 3 wears, with the latest day 105; the shoes have only the first outfit, so 2 wears
        // and day 105.
        val stats = repo.getWearStats().first().associateBy { it.itemId }
        assertEquals(ItemWearStat(top, 3, 105), stats[top])
        assertEquals(ItemWearStat(shoes, 2, 105), stats[shoes])
        // Sorted, because the test does not rely on the order of the logs.
        assertEquals(listOf(90L, 100L, 105L), repo.getWearLogs().first().map { it.wornDate }.sorted())
    }
}
