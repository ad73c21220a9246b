/*
 * Exercises the app container's background cutout queue with Robolectric's native graphics, so
 * bitmaps are really drawn, compressed and decoded. Each test draws a JPEG of a navy shirt on a
 * light backdrop and stores it as a PROCESSING item. It then enqueues the item, or relaunches the
 * app, and polls the repository until the item settles. The checks cover status, flags, colour
 * bucket, and that the cutout has a clear corner and an opaque centre. Premium and classify tests
 * talk to a local CutoutServer that answers with a fixed category. await runs suspending work on
 * Dispatchers.Default while the test thread keeps idling the paused main looper.
 */
package com.velvedex.ootd.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutQueueTest {
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    /**
     * A getter, so every use takes whatever repository the container holds at that moment,
     * including after app.onCreate().
     */
    private val repo get() = app.container.repository

    @Test
    fun importedPhotoIsCutOutByTheQueue() {
        val raw = await { ImageProcessor.importOriginal(app, Uri.fromFile(photo("shirt.jpg"))) }
        // The stored original's path and guessed category seed the PROCESSING row.
        val id = addProcessing(raw.originalPath, raw.guessedCategory.name)
        app.container.enqueueCutout(id)
        val item = settled(id)
        assertEquals("AVAILABLE", item.status)
        assertFalse(item.isOriginal)
        // The navy fill must fall in the BLUE bucket.
        assertEquals(ColorBucket.BLUE, ColorBucket.fromHex(item.colorHex))
        // The cutout is written to a new path, leaving the original in place.
        assertNotEquals(raw.originalPath, item.photoUri)
        assertCutOut(item.photoUri)
    }

    @Test
    fun startRequeuesAnItemLeftProcessing() {
        val id = addProcessing(photo("left.jpg").path)
        // The next launch over the same storage.
        app.onCreate()
        val item = settled(id)
        assertEquals("AVAILABLE", item.status)
        assertFalse(item.isOriginal)
    }

    @Test
    fun premiumCutoutTakesTheServerPictureAndUnlockedCategory() {
        val server = CutoutServer.start(Category.BOTTOM.name)
        try {
            val free = addProcessing(photo("free.jpg").path)
            val locked = addProcessing(photo("locked.jpg").path, locked = true)
            app.container.enqueuePremiumCutout(free)
            app.container.enqueuePremiumCutout(locked)
            // The server's category is written after the picture.
            val a = settled(free) { it.category == Category.BOTTOM.name }
            // The locked item keeps TOP even though the server answers BOTTOM.
            val b = settled(locked)
            assertTrue(a.premiumCutout && b.premiumCutout)
            assertEquals(listOf("AVAILABLE", "AVAILABLE"), listOf(a.status, b.status))
            assertEquals(Category.BOTTOM.name, a.category)
            assertEquals(Category.TOP.name, b.category)
            assertCutOut(a.photoUri)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun premiumCutoutWithTheServerDownKeepsThePicture() {
        // No CutoutServer is started here, so the premium request fails.
        val path = photo("down.jpg").path
        val id = addProcessing(path)
        app.container.enqueuePremiumCutout(id)
        val item = settled(id)
        assertEquals("AVAILABLE", item.status)
        assertEquals(path, item.photoUri)
        assertFalse(item.premiumCutout)
        // The failure toast is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("정밀 보정 실패 — 서버 연결을 확인해 주세요", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun classifySendsThePhotoOnlyWithConsent() {
        val server = CutoutServer.start(Category.SHOES.name)
        try {
            val path = photo("ask.jpg").path
            // Without consent, the result is null even though the server is up; after consent, it
            // is the server's SHOES.
            assertNull(await { ServerCutout.classify(app, path) })
            Prefs(app).serverConsent = true
            assertEquals(Category.SHOES, await { ServerCutout.classify(app, path) })
        } finally {
            server.stop(0)
        }
    }

    /** A navy shirt on a light, slightly shaded backdrop, as a JPEG file. */
    private fun photo(name: String): File {
        // The canvas is 600×800, and the shirt spans x 40–560 and y 150–690. The centre (300, 400)
        // is therefore shirt and the corner (0, 0) is backdrop, which is what assertCutOut relies
        // on.
        val bmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(0xFFECE8E1.toInt())
        val shirt = Path().apply {
            moveTo(200f, 150f); lineTo(400f, 150f); lineTo(560f, 300f); lineTo(490f, 370f); lineTo(450f, 330f)
            lineTo(450f, 690f); lineTo(150f, 690f); lineTo(150f, 330f); lineTo(110f, 370f); lineTo(40f, 300f); close()
        }
        canvas.drawPath(shirt, Paint().apply { color = 0xFF2B3F6C.toInt(); isAntiAlias = true })
        return File(app.cacheDir, name).apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
    }

    /**
     * photoUri and originalUri both point at the path, with isOriginal true and status PROCESSING:
     * the state of a freshly imported item.
     */
    private fun addProcessing(path: String, category: String = Category.TOP.name, locked: Boolean = false): Long =
        runBlocking {
            repo.addItem(Item(photoUri = path, originalUri = path, category = category, status = "PROCESSING",
                isOriginal = true, categoryLocked = locked, createdAt = System.currentTimeMillis()))
        }

    private fun assertCutOut(path: String) {
        val bmp = BitmapFactory.decodeFile(path)
        // The corner (0, 0) must be fully transparent, and the centre (300, 400) on an unscaled
        // result fully opaque.
        assertEquals(0, Color.alpha(bmp.getPixel(0, 0)))
        assertEquals(255, Color.alpha(bmp.getPixel(bmp.width / 2, bmp.height / 2)))
    }

    /** The item once the queue has left PROCESSING, or once [done] holds. */
    private fun settled(id: Long, done: (Item) -> Boolean = { it.status != "PROCESSING" }): Item = await {
        var item = repo.getItem(id)!!
        // Polls every 50 ms; a deleted row fails on !!, and await stops the loop after 60 seconds.
        while (!done(item)) { delay(50); item = repo.getItem(id)!! }
        item
    }

    /** Runs [block] off the main thread while the paused main looper runs the Task listeners. */
    private fun <T> await(block: suspend () -> T): T {
        // Off the main thread, so that block can wait on work whose listeners run on the main
        // looper idled below.
        val job = CoroutineScope(Dispatchers.Default).async { block() }
        val end = System.currentTimeMillis() + 60_000
        while (!job.isCompleted) {
            // Throws IllegalStateException once 60 seconds have passed.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The job is already complete here, so this returns at once, rethrowing any failure from
        // block.
        return runBlocking { job.await() }
    }
}
