package com.velvedex.ootd.feature.additem

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.forgetFileProviderRoots
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.AddItemDestination
import com.velvedex.ootd.ui.theme.OotdTheme
import java.io.File
import java.io.OutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen: on Robolectric's default 320x470dp the confirm card's buttons lie below the bottom edge.
@Config(qualifiers = "w411dp-h891dp")
class AddItemScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    private val repo = app.container.repository
    private lateinit var nav: NavHostController

    /** OotdDatabase is one instance for the whole run, so each test starts from, and leaves, an empty closet. */
    @Before @After fun emptyCloset() = runBlocking { items().chunked(500).forEach { repo.deleteItems(it) } }
    @Before fun freshFileRoots() = forgetFileProviderRoots()

    /** What the photo picker hands back next. */
    private var picks = listOf<Uri>()
    /** Set to keep the camera's answer here until the test hands it back, as when the screen is rebuilt meanwhile. */
    private var holdCamera = false
    private var heldCamera: (() -> Unit)? = null

    /** The system photo picker and camera: the picker answers with [picks], the camera writes a photo to the uri it is given. */
    private val system = object : ActivityResultRegistry() {
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            val result: Any? = when (contract) {
                is ActivityResultContracts.TakePicture -> true.also { app.contentResolver.openOutputStream(input as Uri)!!.use(::drawShirt) }
                is ActivityResultContracts.PickMultipleVisualMedia -> picks
                else -> picks.single()
            }
            if (holdCamera && contract is ActivityResultContracts.TakePicture) heldCamera = { dispatchResult(requestCode, result) }
            else dispatchResult(requestCode, result)
        }
    }

    /** A plain garment shape on white, written as JPEG. */
    private fun drawShirt(out: OutputStream) {
        val bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply { drawColor(Color.WHITE); drawRect(30f, 20f, 90f, 100f, Paint().apply { color = Color.BLUE }) }
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
    }

    private fun photo(name: String): Uri = Uri.fromFile(File(app.cacheDir, "$name.jpg").also { f -> f.outputStream().use(::drawShirt) })

    /** The app's way in: a NavHost whose "additem" route is AddItemDestination, opened from "main". */
    private val screen: @Composable () -> Unit = {
        CompositionLocalProvider(LocalActivityResultRegistryOwner provides object : ActivityResultRegistryOwner {
            override val activityResultRegistry = system
        }) {
            OotdTheme {
                nav = rememberNavController()
                NavHost(nav, startDestination = "main") {
                    composable("main") {}
                    composable("additem") { AddItemDestination(nav, it) }
                }
            }
        }
    }

    private fun openAddItem() {
        if (!::nav.isInitialized) rule.setContent(screen)
        rule.runOnIdle { nav.navigate("additem") }
        rule.onNodeWithText("어떻게 담아볼까요?").assertExists()
    }

    private fun route() = rule.runOnIdle { nav.currentDestination?.route }
    private fun items() = runBlocking { repo.getAllItems().first() }
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun chip(category: Category) = rule.onNode(hasText(category.label) and isSelectable())

    /** Waits for [done], running the main thread's tasks (Room's answers, the segmentation's listener) meanwhile. */
    private fun waitUntil(done: () -> Boolean) = rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /** Waits until every item in [ids] has been taken by the cutout queue (status no longer PROCESSING). */
    private fun waitQueued(ids: List<Long>) = waitUntil { runBlocking { ids.all { repo.getItem(it)!!.status != "PROCESSING" } } }

    /**
     * Runs the main thread one task at a time until the first row exists. The cutout's segmentation answers on the main
     * thread, in a task after the one that queued the item, so the row is read here exactly as it was saved.
     */
    private fun firstRowAsSaved(): Item {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            items().firstOrNull()?.let { return it }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        throw AssertionError("no item saved")
    }

    @Test
    fun onePhotoIsGuessedRecategorisedSavedAndQueued() {
        openAddItem()
        // The close icon leaves the screen.
        rule.onNodeWithContentDescription("Close").performClick()
        assertEquals("main", route())

        // A photo that cannot be read brings back the start.
        openAddItem()
        picks = listOf(Uri.fromFile(File(app.cacheDir, "gone.jpg")))
        rule.onNodeWithText("📷 포토 피커로 고르기").performClick()
        waitFor("어떻게 담아볼까요?")

        // Picker: the guess (no labels here, so TOP) is preselected; 취소 goes back to the empty start, nothing saved.
        picks = listOf(photo("picked"))
        rule.onNodeWithText("📷 포토 피커로 고르기").performClick()
        waitFor("✂ 저장")
        chip(Category.TOP).assertIsSelected()
        rule.onNodeWithText("취소").performClick()
        rule.onNodeWithText("어떻게 담아볼까요?").assertExists()
        assertTrue(items().isEmpty())

        // Camera: the capture file goes through the same import; another chip is chosen and saved.
        rule.onNodeWithText("📸 촬영").performClick()
        waitFor("✂ 저장")
        chip(Category.BOTTOM).performClick().assertIsSelected()
        chip(Category.TOP).assertIsNotSelected()
        rule.onNodeWithText("✂ 저장").performClick()
        val saved = firstRowAsSaved()
        assertEquals(listOf("PROCESSING", Category.BOTTOM.name), listOf(saved.status, saved.category))
        assertTrue(File(saved.originalUri!!).isFile)

        waitFor("옷장에 담았어요")
        rule.onNodeWithText("나중에").performClick()
        assertEquals("옷장에 담았어요", ShadowToast.getTextOfLatestToast())
        assertEquals("main", route())
        waitQueued(listOf(saved.id))
    }

    @Test
    fun aPhotoTakenWhileTheScreenIsRebuiltIsStillImported() {
        val restore = StateRestorationTester(rule)
        restore.setContent(screen)
        openAddItem()
        holdCamera = true
        rule.onNodeWithText("📸 촬영").performClick()
        restore.emulateSavedInstanceStateRestore()
        heldCamera!!()
        waitFor("✂ 저장")
    }

    @Test
    fun severalPhotosAreImportedUpToTheClosetLimitAndHandedToTheOutfitTab() {
        runBlocking { repeat(997) { repo.addItem(Item(photoUri = "/f$it.jpg", createdAt = it.toLong())) } }
        val old = items().map { it.id }.toSet()

        // Three picked, one of them unreadable: two imported and queued, the failure skipped; back dismisses the dialog.
        openAddItem()
        picks = listOf(photo("a"), Uri.fromFile(File(app.cacheDir, "gone.jpg")), photo("b"))
        rule.onNodeWithText("🗂 한 번에 여러 장").performClick()
        waitFor("2벌을 옷장에 담았어요")
        val added = items().filter { it.id !in old }
        assertEquals(2, added.size)
        assertTrue(added.all { File(it.originalUri!!).isFile })
        val known = old + added.map { it.id }
        Espresso.pressBack()
        rule.waitForIdle()
        assertEquals("2벌을 옷장에 담았어요", ShadowToast.getTextOfLatestToast())
        assertEquals("main", route())
        waitQueued(added.map { it.id })

        // 999 in the closet: of two picked only one is taken; "착장 추천 받기" hands its id to the outfit tab.
        openAddItem()
        picks = listOf(photo("c"), photo("d"))
        rule.onNodeWithText("🗂 한 번에 여러 장").performClick()
        waitFor("1벌만 담았어요 (최대 1000)")
        rule.onNodeWithText("착장 추천 받기").performClick()
        val last = items().map { it.id }.filter { it !in known }
        assertEquals(1, last.size)
        assertEquals(last, app.container.pendingAddItemIds.value)
        assertEquals("main", route())

        // A full closet refuses a single photo at save.
        openAddItem()
        picks = listOf(photo("e"))
        rule.onNodeWithText("📷 포토 피커로 고르기").performClick()
        waitFor("✂ 저장")
        rule.onNodeWithText("✂ 저장").performClick()
        waitUntil { nav.currentDestination?.route == "main" }
        assertEquals("옷장은 최대 1000벌까지 담을 수 있어요", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, items().size)
    }
}
