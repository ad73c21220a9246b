/*
 * Exercises the outfit tab under Robolectric at 400x900 dp, against the app's container,
 * repository and prefs. show writes the slot or collage mode into prefs, composes OutfitScreen and
 * takes vm and cvm from the same ViewModel owner, so the tests read the screen's own state. Canvas
 * gestures address elements through canvasAt, which scales an element's fractional centre to the
 * size of the node tagged collageCanvas. until drains the main looper and polls the ViewModels,
 * the repository or the latest toast. Saves are started by emitting on the container's save
 * signal.
 */
package com.velvedex.ootd.feature.outfit

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdDatabase
import com.velvedex.ootd.feature.outfit.collage.CollageViewModel
import com.velvedex.ootd.feature.outfit.collage.RemoteStickers
import com.velvedex.ootd.feature.outfit.collage.collageTextColors
import com.velvedex.ootd.forgetFileProviderRoots
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.ui.theme.OotdTheme
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import kotlin.concurrent.thread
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

/** The outfit tab as MainTabContent hosts it: OutfitScreen() with the app's own container. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class OutfitScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    private val container = app.container
    private val repo = container.repository
    /**
     * Today as an epoch day, the form wear logs store and the value every save is expected to log.
     */
    private val today = LocalDate.now().toEpochDay()
    /**
     * Assigned inside the composition by show, so reading them before show throws.
     */
    private lateinit var vm: OutfitViewModel
    private lateinit var cvm: CollageViewModel

    // The database is a process-wide singleton, so each test starts and leaves it empty.
    @Before @After fun emptyTables() = thread { OotdDatabase.get(app).clearAllTables() }.join()
    @Before fun freshFileRoots() = forgetFileProviderRoots()

    /**
     * Returns the new ids in order. The photo paths point at no file, and createdAt runs from 1 to
     * n.
     */
    private fun add(cat: Category, n: Int = 1) = runBlocking {
        (1..n).map { repo.addItem(Item(photoUri = "/none/${cat.name}$it.png", category = cat.name, createdAt = it.toLong())) }
    }

    /**
     * The pref is written before composing so that the screen opens in that mode. viewModel() in
     * the same composition returns the instances OutfitScreen itself uses.
     */
    private fun show(collage: Boolean) {
        container.prefs.lastCollageMode = collage
        rule.setContent { OotdTheme { OutfitScreen(); vm = viewModel(); cvm = viewModel() } }
        rule.waitForIdle()
    }

    // The ViewModels' Room calls resume on the main looper, which the compose rule alone does not run.
    private fun until(cond: () -> Boolean) {
        // Up to 500 rounds with 20 ms sleeps. The failure message includes the canvas elements and
        // the last toast.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.waitForIdle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; canvas: ${els()}; toast: ${ShadowToast.getTextOfLatestToast()}")
    }
    private fun press(text: String) = rule.onNodeWithText(text).performClick()
    private fun tap(desc: String) = rule.onNodeWithContentDescription(desc).performClick()
    /**
     * Addresses a node fetched earlier through its semantics id, for nodes that no text or
     * description singles out.
     */
    private fun node(n: SemanticsNode) = rule.onNode(SemanticsMatcher("node ${n.id}") { it.id == n.id })
    private fun els() = cvm.elements.value
    /**
     * In these tests the element ids are category names such as TOP and BOTTOM.
     */
    private fun el(id: String) = els().first { it.id == id }
    private fun outfits() = runBlocking { repo.outfits.first() }
    /**
     * Decodes the stored layout JSON, and !! fails the test when it cannot be decoded.
     */
    private fun layout(id: Long) = CollageLayout.decode(outfits().first { it.id == id }.layoutJson)!!
    private fun worn(id: Long) = runBlocking { repo.wearLogsForOutfit(id) }.map { it.wornDate }
    /**
     * Emits on the container's save signal, which the screen reacts to by saving.
     */
    private fun save() = container.coordiSaveSignal.tryEmit(Unit)
    private val canvas get() = rule.onNodeWithTag("collageCanvas")
    /**
     * Turns an element's fractional centre into canvas pixels, plus an optional offset for
     * reaching handles: cx 0.25 on a 1000 px wide canvas gives x 250 + dx.
     */
    private fun canvasAt(e: CollageElement, dx: Float = 0f, dy: Float = 0f): Offset {
        val size = canvas.fetchSemanticsNode().size
        return Offset(e.cx * size.width + dx, e.cy * size.height + dy)
    }
    /**
     * fx and fy are fractions of the canvas size.
     */
    private fun longPress(fx: Float, fy: Float) = canvas.performTouchInput { longClick(Offset(width * fx, height * fy)) }
    /**
     * Two equal moves between down and up, so the pointer travels by in total.
     */
    private fun drag(from: Offset, by: Offset) = canvas.performTouchInput {
        down(from); moveBy(by / 2f); moveBy(by / 2f); up()
    }

    @Test fun slotModePagesLocksShufflesAndSaves() {
        // Three tops and one hat. The hat's id comes back as a one-item list.
        add(Category.TOP, 3); val hat = add(Category.HAT)
        show(collage = false)
        until { vm.itemsByCat.value[Category.TOP]?.size == 3 }
        val tops = vm.itemsByCat.value.getValue(Category.TOP).map { it.id }
        // The page in the middle of the row is the widest; its peeking neighbours are cut off.
        val page = rule.onAllNodesWithContentDescription("상의").fetchSemanticsNodes().maxBy { it.boundsInRoot.width }
        node(page).performTouchInput { swipeLeft() }
        until { vm.index.value[Category.TOP] == 1 }
        // Locking the top slot keeps its page through shuffles: the tick counts four shuffles
        // while the index stays at 1.
        tap("상의 잠금")
        repeat(4) { tap("섞기") }
        until { vm.shuffleTick.value == 4 }
        assertEquals(1, vm.index.value[Category.TOP])

        // The first save stores the shown top and hat as an outfit worn today.
        save()
        until { ShadowToast.getTextOfLatestToast() == "오늘 코디 저장 완료! 기록 탭에서 볼 수 있어요" }
        val outfit = outfits().single()
        assertEquals(setOf(tops[1], hat[0]), runBlocking { repo.outfitItems(outfit.id) }.map { it.id }.toSet())
        assertEquals(listOf(today), worn(outfit.id))
        // Saving the same combination again is refused with the already-saved toast.
        save()
        until { ShadowToast.getTextOfLatestToast() == "이미 저장한 코디예요" }
        // Switches the slot set. With no bottoms or shoes both slots show the empty placeholder,
        // so the next save has nothing to store.
        press("하의+신발")
        rule.onAllNodesWithText("아직 없어요").assertCountEquals(2)
        save()
        until { ShadowToast.getTextOfLatestToast() == "표시된 옷이 없어요" }
        // Only the first save created an outfit.
        assertEquals(1, outfits().size)
    }

    @Test fun collagePopupAndPickerSheetAddItemStickerTextAndEmoji() {
        val tops = add(Category.TOP, 2); val bottom = add(Category.BOTTOM)
        show(collage = true)
        // The canvas starts with one element per category that has items: a top and the bottom.
        until { els().size == 2 }
        // A long press on the canvas opens the add popup, and the picked item lands at the press
        // point, cx about 0.1.
        longPress(0.1f, 0.95f)
        press("하의")
        until { els().size == 3 }
        assertEquals(bottom[0], els().last().itemId)
        assertEquals(0.1f, els().last().cx, 0.02f)
        longPress(0.9f, 0.95f)
        press("텍스트")
        // New text carries the default word before anything is typed.
        until { els().any { it.type == ElementType.TEXT && it.text == "텍스트" } }
        press("완료")
        longPress(0.1f, 0.1f)
        press("이모지")
        press("😀")
        until { els().any { it.text == "😀" && it.cx < 0.15f } }

        // Picking the first top in the sheet adds it, so two elements now hold tops.
        tap("추가")
        rule.onAllNodesWithContentDescription("상의")[0].performClick()
        until { els().count { it.itemId in tops } == 2 }
        tap("추가")
        press("스티커")
        press("하트·별")
        tap("주황하트")
        // A sticker picked from the sheet goes to the canvas centre, cx 0.5, whereas popup picks
        // land at the press point.
        until { els().any { it.stickerKey == "tw_1f9e1" && it.cx == 0.5f } }
    }

    @Test fun collageGesturesLayersDeleteUndoAndClear() {
        add(Category.TOP, 2); add(Category.BOTTOM)
        show(collage = true)
        until { els().size == 2 }
        // A tap on the element's centre selects it.
        canvas.performTouchInput { click(canvasAt(el("TOP"))) }
        until { cvm.selectedId.value == "TOP" }
        val firstTop = el("TOP").itemId
        // Two fingers sliding right swap the selected garment for the next one of its category.
        canvas.performTouchInput {
            val p = canvasAt(el("TOP"))
            // Two pointers, 40 px on either side of the centre, move together 100 px to the right
            // in five steps.
            down(0, p - Offset(40f, 0f)); down(1, p + Offset(40f, 0f))
            repeat(5) { updatePointerBy(0, Offset(20f, 0f)); updatePointerBy(1, Offset(20f, 0f)); move() }
            up(0); up(1)
        }
        until { el("TOP").itemId != firstTop }
        val y0 = el("TOP").cy
        // Dragging the selected element's body moves it, and 60 px down raises cy.
        drag(canvasAt(el("TOP")), Offset(0f, 60f))
        until { el("TOP").cy > y0 }
        // The size handle sits on the selection box's lower right corner, the rotation handle on its lower left.
        val half = 0.58f * canvas.fetchSemanticsNode().size.width * el("TOP").scale / 2f
        drag(canvasAt(el("TOP"), half, half), Offset(40f, 40f))
        until { el("TOP").scale > 1.2f }
        val side = 0.58f * canvas.fetchSemanticsNode().size.width * el("TOP").scale
        // Dragging the lower-left handle one full side to the right turns the element past -30
        // degrees.
        drag(canvasAt(el("TOP"), -side / 2f, side / 2f), Offset(side, 0f))
        until { el("TOP").rotation < -30f }
        // Each handle starts from the latest size and turn, and keeps the other one.
        val width = canvas.fetchSemanticsNode().size.width
        val first = el("TOP").rotation
        drag(canvasAt(el("TOP"), -side / 2f, side / 2f), Offset(side / 2f, 0f))
        until { el("TOP").rotation < first - 20f }
        // The turn kept the size within 1 px.
        assertEquals(side, 0.58f * width * el("TOP").scale, 1f)
        val turned = el("TOP").rotation
        drag(canvasAt(el("TOP"), side / 2f, side / 2f), Offset(40f, 40f))
        until { 0.58f * width * el("TOP").scale > side + 20f }
        // The resize kept the turn.
        assertEquals(turned, el("TOP").rotation, 0.01f)

        // The layer buttons act on the selected TOP, relative to BOTTOM.
        tap("한 칸 뒤로")
        until { el("TOP").zIndex < el("BOTTOM").zIndex }
        tap("한 칸 앞으로")
        until { el("TOP").zIndex > el("BOTTOM").zIndex }
        tap("삭제")
        until { els().none { it.id == "TOP" } }
        // Undo brings back the deleted element with the same id.
        tap("되돌리기")
        until { els().any { it.id == "TOP" } }
        tap("모두 지우기")
        // Cancelling the confirmation keeps both elements.
        press("취소")
        assertEquals(2, els().size)
        tap("모두 지우기")
        press("지우기")
        until { els().isEmpty() }
    }

    @Test fun secondTabKeepsItsOwnCanvasAndTabsComeBackFromPrefs() {
        add(Category.TOP)
        show(collage = true)
        until { els().size == 1 }
        // Moves tab 0's top below its starting cy before tab 0 is cleared.
        drag(canvasAt(el("TOP")), Offset(0f, 60f))
        until { el("TOP").cy > 0.33f }
        tap("모두 지우기")
        press("지우기")
        until { els().isEmpty() }
        // Tab 2 starts with its own single top.
        press("2")
        until { cvm.currentTab.value == 1 && els().size == 1 }
        // Undo holds only this tab's steps: tab 1's moved top does not come over.
        tap("되돌리기")
        rule.waitForIdle()
        // 0.32 is the top's starting cy in tab 2, so the moved top from tab 1 was not restored
        // there by undo.
        assertEquals(0.32f, el("TOP").cy)
        press("1")
        until { cvm.currentTab.value == 0 && els().isEmpty() }
        // A rebuilt screen gets a new CollageViewModel, which reads the tabs back from prefs.
        val rebuilt = CollageViewModel(repo, container.prefs)
        assertEquals(0, rebuilt.currentTab.value)
        assertTrue(rebuilt.elements.value.isEmpty())
        // The second tab still holds its top.
        rebuilt.selectTab(1)
        assertEquals(listOf("TOP"), rebuilt.elements.value.map { it.id })
    }

    @Test fun textWordsAndColourShowOnCanvasAndAreSavedInTheLayout() {
        add(Category.TOP)
        show(collage = true)
        until { els().size == 1 }
        longPress(0.1f, 0.95f)
        press("텍스트")
        // Typing into the field updates the element live.
        rule.onNode(hasSetTextAction()).performTextReplacement("안녕")
        until { els().any { it.text == "안녕" } }
        rule.onAllNodesWithText("안녕").assertCountEquals(2) // the field and the canvas
        // The colour swatches are the clickable nodes under the field, left to right.
        val fieldBottom = rule.onNode(hasSetTextAction()).fetchSemanticsNode().boundsInRoot.bottom
        // Index 2 is the third swatch from the left, and picking it sets collageTextColors[2].
        val swatch = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top >= fieldBottom }.sortedBy { it.boundsInRoot.left }[2]
        node(swatch).performClick()
        until { els().first { it.type == ElementType.TEXT }.textColor == collageTextColors[2] }
        press("완료")
        save()
        // Waits for the outfit and its wear log for today, which together show that the save
        // completed.
        until { outfits().singleOrNull()?.let { worn(it.id) } == listOf(today) }
        val text = layout(outfits().single().id).elements.single { it.type == ElementType.TEXT }
        assertEquals("안녕" to collageTextColors[2], text.text to text.textColor)
    }

    @Test fun centreButtonSavesNewThenUpdatesThenForksAnOutfitWornOnAnotherDay() {
        add(Category.TOP)
        show(collage = true)
        until { els().size == 1 }
        save()
        until { ShadowToast.getTextOfLatestToast() == "콜라주 저장 완료! 기록 탭에서 볼 수 있어요" }
        val first = outfits().single()
        assertEquals(listOf("TOP"), layout(first.id).elements.map { it.id })
        assertEquals(listOf(today), worn(first.id))
        // The first tab is marked as saved once the collage is stored.
        until { cvm.tabBar.value[0].saved }

        drag(canvasAt(el("TOP")), Offset(0f, 60f))
        until { el("TOP").cy > 0.33f }
        // The outfit has been worn only today, so this save updates it in place.
        save()
        until { layout(first.id).elements.single().cy > 0.33f }
        assertEquals(1, outfits().size)

        // A wear on another day makes the next save create a new outfit instead of changing this
        // one.
        runBlocking { repo.logWear(first.id, today - 3) }
        drag(canvasAt(el("TOP")), Offset(0f, 60f))
        save()
        until { outfits().any { it.id != first.id && worn(it.id) == listOf(today) } }
        val fork = outfits().first { it.id != first.id }
        // The new outfit carries the moved layout, and the first one keeps its earlier layout.
        assertTrue(layout(fork.id).elements.single().cy > layout(first.id).elements.single().cy)
    }

    @Test fun shareCapturesTheCanvasForTheShareSheetAndSavesItToTheGallery() {
        add(Category.TOP)
        show(collage = true)
        until { els().size == 1 }
        tap("공유")
        press("공유하기")
        var chooser: Intent? = null
        // Polls the started activities until the chooser appears.
        until { shadowOf(app).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/png", send.action to send.type)
        // Sharing writes exactly one PNG under cache/share, and its width matches the canvas width
        // within 1 px.
        val png = File(app.cacheDir, "share").listFiles()!!.single()
        val width = png.readBytes().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }.width.toFloat()
        assertEquals(canvas.fetchSemanticsNode().size.width.toFloat(), width, 1f)

        val gallery = ByteArrayOutputStream()
        // The shadow resolver hands this stream to whoever opens that URI for writing, so the
        // bytes the gallery save writes end up in gallery.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        tap("공유")
        press("갤러리에 저장")
        until { ShadowToast.getTextOfLatestToast() == "갤러리(사진첩)에 저장했어요" }
        val values = shadowOf(app.contentResolver).insertStatements.single().contentValues
        assertEquals("Pictures/오늘뭐입지", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this shows that a PNG was
        // written.
        assertEquals("PNG", String(gallery.toByteArray(), 1, 3))
    }

    @Test fun itemsFromAddItemAndAnOutfitFromTheCalendarOpenOnTheCanvas() {
        val ids = add(Category.TOP, 2)
        show(collage = false)
        // Pending ids bring up the canvas even though the screen opened in slot mode. The screen
        // sets the value back to null once it has placed both tops at cy 0.74.
        container.pendingAddItemIds.value = ids
        until { container.pendingAddItemIds.value == null && els().count { it.itemId in ids && it.cy == 0.74f } == 2 }
        canvas.assertExists()
        // A layout holding one text element is saved as a collage outfit, and its pending id opens
        // that layout on the canvas.
        val layout = CollageLayout(1, 1f, listOf(CollageElement("t", ElementType.TEXT, text = "달력", cx = 0.5f, cy = 0.5f)))
        val outfit = runBlocking { repo.saveCollage("", layout, 1L) }
        container.pendingCollageOutfitId.value = outfit
        until { container.pendingCollageOutfitId.value == null && els().singleOrNull()?.text == "달력" }
        rule.onNodeWithText("달력").assertExists()
    }

    @Test fun aiStickerAndTextTabsListTheCatalogueKeysAndPlaceThePick() {
        // Serves the sticker catalogue for the test and is stopped in finally, even when an
        // assertion fails.
        val server = StickerServer.start()
        try {
            add(Category.TOP)
            show(collage = true)
            until { els().size == 1 }
            tap("추가")
            press("AI 스티커")
            RemoteStickers.aiKeysByTab.keys.forEach { rule.onNodeWithText(it).assertExists() }
            // The stickers of the 감성 tab are listed by key before any tab is picked.
            RemoteStickers.aiKeysByTab.getValue("감성").forEach { rule.onNodeWithContentDescription(it).assertExists() }
            press("패션")
            tap("ai_ribbon_bag")
            until { els().any { it.stickerKey == "ai_ribbon_bag" } }
            tap("추가")
            press("텍스트")
            press("기분")
            tap("txt_love_it")
            until { els().any { it.stickerKey == "txt_love_it" } }
        } finally {
            server.stop(0)
        }
    }
}
