package com.velvedex.ootd.feature.outfit

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdDatabase
import com.velvedex.ootd.feature.outfit.collage.AlphaMap
import com.velvedex.ootd.feature.outfit.collage.CollageViewModel
import com.velvedex.ootd.feature.outfit.collage.HitGeom
import com.velvedex.ootd.feature.outfit.collage.OpaqueBounds
import com.velvedex.ootd.feature.outfit.collage.clampToCanvas
import com.velvedex.ootd.feature.outfit.collage.hitTest
import com.velvedex.ootd.feature.outfit.collage.opaqueBounds
import com.velvedex.ootd.model.Category
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules under the outfit tab's jobs: hit testing, the drag clamp, canvas edits. */
@RunWith(RobolectricTestRunner::class)
class CollageRulesTest {
    // A 100 px square centred at (100, 100).
    private fun geom(id: String, z: Int, rot: Float = 0f, alpha: AlphaMap? = null, text: Boolean = false) =
        HitGeom(id, z, 100f, 100f, 100f, 100f, rot, alpha, text)

    // A 10×10 map whose left half is opaque.
    private val leftHalf = AlphaMap(10, 10, ByteArray(100) { if (it % 10 < 5) -1 else 0 }, 1f)

    @Test fun hitTestTakesTheTopmostOpaquePixelUnderTheFinger() {
        assertEquals("over", hitTest(Offset(100f, 100f), listOf(geom("over", 2), geom("under", 1))))
        // A garment's transparent half lets the finger through to what lies below...
        val photo = geom("photo", 2, alpha = leftHalf)
        assertEquals("under", hitTest(Offset(130f, 100f), listOf(photo, geom("under", 1))))
        // ...unless an opaque pixel lies within the tolerance.
        assertEquals("photo", hitTest(Offset(106f, 100f), listOf(photo), tolerancePx = 20f))
        assertNull(hitTest(Offset(106f, 100f), listOf(photo)))
        // Rotation turns the alpha map with the element: rotated 180°, the right half is the opaque one.
        assertEquals("r", hitTest(Offset(130f, 100f), listOf(geom("r", 1, rot = 180f, alpha = leftHalf))))
        // Text is hit only inside its box, whatever the tolerance.
        assertNull(hitTest(Offset(155f, 100f), listOf(geom("t", 1, text = true)), tolerancePx = 20f))
    }

    @Test fun dragClampKeepsAFifthOfTheOpaquePartOnTheCanvas() {
        // Canvas 1000 px, box 200 px: the centre may go from -0.06 to 1.06.
        val whole = clampToCanvas(1000f, 1000f, -1f, 2f, 200f, 200f, null)
        assertEquals(-0.06f, whole.x, 1e-4f)
        assertEquals(1.06f, whole.y, 1e-4f)
        // Opaque only in the box's right half: 20 px of it must stay, so the centre may go to -0.08.
        assertEquals(-0.08f, clampToCanvas(1000f, 1000f, -1f, 0.5f, 200f, 200f, OpaqueBounds(0.5f, 0f, 1f, 1f)).x, 1e-4f)
        // Before the canvas is measured nothing is clamped.
        assertEquals(Offset(3f, -2f), clampToCanvas(0f, 0f, 3f, -2f, 200f, 200f, null))
        // A 2:1 picture fitted in the square box fills its middle half vertically.
        val wide = AlphaMap(4, 2, ByteArray(8) { if (it % 4 >= 2) -1 else 0 }, 2f)
        assertEquals(OpaqueBounds(0.5f, 0.25f, 1f, 0.75f), wide.opaqueBounds)
        assertEquals(OpaqueBounds(0f, 0f, 1f, 1f), AlphaMap(2, 2, ByteArray(4), 1f).opaqueBounds)
    }

    private val app = ApplicationProvider.getApplicationContext<OotdApp>()

    // The database is a process-wide singleton, so the test starts and leaves it empty.
    @Before @After fun emptyTables() = thread { OotdDatabase.get(app).clearAllTables() }.join()

    @Test fun canvasEditsMergeUndoWrapSwapsAndKeepLayersInRange() {
        val repo = app.container.repository
        runBlocking { (1..3).forEach { repo.addItem(Item(photoUri = "/t$it", category = Category.TOP.name, createdAt = 0)) } }
        val vm = CollageViewModel(repo, app.container.prefs)
        // The closet arrives while someone collects it; the main looper runs the ViewModel's scope.
        val sub = CoroutineScope(Dispatchers.Main).launch { vm.itemsByCat.collect {} }
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.itemsByCat.value[Category.TOP]?.size != 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        sub.cancel()
        val tops = vm.itemsByCat.value.getValue(Category.TOP)
        vm.addItem(tops[0], 0.5f, 0.5f)
        val id = vm.elements.value.single().id
        // Moves of one element within a second make one undo step.
        vm.moveElement(id, 0.1f, 0.1f)
        vm.moveElement(id, 0.2f, 0.2f)
        vm.undo()
        assertEquals(0.5f to 0.5f, vm.elements.value.single().let { it.cx to it.cy })
        // Swapping back from the first garment wraps to the last one.
        vm.changeItem(id, -1)
        assertEquals(tops[2].id, vm.elements.value.single().itemId)
        // The topmost element cannot go further up, nor the lowest further down.
        vm.moveLayerUp(id)
        vm.moveLayerDown(id)
        assertEquals(1, vm.elements.value.single().zIndex)
        vm.updateText(vm.addText(0.5f, 0.5f), " ", "sans", 200f, 0xFF222222L)
        val text = vm.elements.value.last()
        assertEquals("텍스트" to 96f, text.text to text.textSizeSp)
    }
}
