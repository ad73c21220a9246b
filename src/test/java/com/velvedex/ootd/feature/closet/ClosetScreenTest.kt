/*
 * Drives the closet screen under Robolectric against the app's real container, repository and
 * prefs. Each test seeds items through add, which stores a PNG drawn by picture, then composes the
 * screen with show. It acts through semantics nodes and touch input, and polls with await until
 * the repository, prefs, toasts or the visible grid reach the expected state. Grid order is read
 * back by shown from the nodes cellMatcher accepts, so assertions compare category labels rather
 * than ids. Weather and premium cutout requests are answered by a StandIn server, which standIn
 * keeps running only for the block it wraps.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpHandler
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.ItemStatus
import com.velvedex.ootd.ui.theme.OotdTheme
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Native graphics mode lets the tests decode real Bitmap pixels, and the fixed 360x800 dp size
 * keeps cell widths comparable within a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class ClosetScreenTest {
    @get:Rule val rule = createComposeRule()
    /**
     * The screen and the test share this container, so items added through repo and prefs set here
     * are what ClosetScreen reads.
     */
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    private val container = app.container
    private val repo = container.repository
    /**
     * Every category label; cellMatcher uses this set to tell grid cells apart from other
     * described nodes.
     */
    private val labels = Category.entries.map { it.label }.toSet()
    /**
     * Turning this off and on drops ClosetScreen from composition and builds it again, so any
     * state seen afterwards must come from storage.
     */
    private val host = mutableStateOf(true)

    /**
     * Deletes every stored item before each test, so counts such as shown().size == 3 start from
     * an empty closet.
     */
    @Before fun clean() = runBlocking { repo.deleteItems(repo.getAllItems().first()) }

    /** A 64x[h] picture: a red square on white, or on transparent when [clear]. */
    private fun picture(h: Int = 64, clear: Boolean = false): String {
        // Width is fixed at 64, so h = 48 gives a 64x48 image, and a turn that swaps its sides
        // makes it decode 48 wide.
        val bmp = Bitmap.createBitmap(64, h, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(if (clear) Color.TRANSPARENT else Color.WHITE)
        // The square keeps a 16 px margin on each side. With h = 64 it spans 16..48 both ways, a
        // 32x32 block, and with h = 48 it is 32 wide and 16 tall.
        Canvas(bmp).drawRect(16f, 16f, 48f, h - 16f, android.graphics.Paint().apply { color = Color.RED })
        // nanoTime keeps file names apart when one test draws several pictures, and mkdirs creates
        // the items folder on first use.
        val f = File(app.filesDir, "items/t_${System.nanoTime()}.png").apply { parentFile!!.mkdirs() }
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.absolutePath
    }

    /**
     * sortOrder and createdAt both take n, so a later call ranks as newer. The call returns the
     * new row id from the repository.
     */
    private fun add(cat: Category, n: Long, color: String? = null, fav: Boolean = false, status: ItemStatus = ItemStatus.AVAILABLE,
                    photo: String = picture(), original: String? = null): Long = runBlocking {
        repo.addItem(Item(photoUri = photo, originalUri = original, category = cat.name, colorHex = color, favorite = fav,
            status = status.name, sortOrder = n, createdAt = n))
    }

    /**
     * Reads the row straight from the repository. It is null once the item is deleted, which the
     * delete checks rely on.
     */
    private fun item(id: Long) = runBlocking { repo.getItem(id) }

    /**
     * The screen is composed only while host is true.
     */
    private fun show() = rule.setContent { OotdTheme { if (host.value) ClosetScreen(fabPadding = 0.dp) } }

    /**
     * Runs up to 600 rounds, at least 12 s of sleeps in all. Each round drains the main looper,
     * where repository results land, and lets Compose settle before checking cond. On timeout the
     * failure message lists the stored items to show what state was reached.
     */
    private fun await(what: String = "condition", cond: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.waitForIdle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; items: " + runBlocking { repo.getAllItems().first() })
    }

    /**
     * Returns false instead of throwing when nothing matches, so it can sit inside await
     * conditions.
     */
    private fun has(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    /**
     * onNodeWithText needs exactly one match, so this fails when the text also appears elsewhere.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /** A sheet action, scrolled into view first. */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /** The button in the dialog opened last (the detail sheet is a dialog window too). */
    private fun inDialog(text: String) = rule.onAllNodes(hasText(text) and hasAnyAncestor(isDialog())).onLast().performClick()
    /**
     * Requiring a category label as the first description together with a click action separates
     * grid cells from plain labels and chips.
     */
    private val cellMatcher = SemanticsMatcher("closet cell") {
        it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() in labels && it.config.contains(SemanticsActions.OnClick)
    }

    /** The cells in grid order: the category label, with ★ for a favourite. */
    private fun shown(): List<String> = rule.onAllNodes(cellMatcher).fetchSemanticsNodes()
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        .map { n -> n.config[SemanticsProperties.ContentDescription].let { it[0] + if ("즐겨찾기" in it) "★" else "" } }

    /**
     * hasContentDescription matches any entry in the list, so either a label or the favourite
     * marker can pick out a cell.
     */
    private fun cell(label: String) = rule.onNode(cellMatcher and hasContentDescription(label))

    /**
     * from must be the label the sort control shows now: the first click opens the menu and the
     * second picks the new sort.
     */
    private fun pickSort(from: String, to: String) { click(from); click(to) }

    /**
     * Runs body while StandIn answers path with handler for the given name. The server is stopped
     * in finally, so a failing body does not leave it running.
     */
    private fun <T> standIn(name: String, path: String, handler: HttpHandler, body: () -> T): T {
        val server = StandIn.start(name, mapOf(path to handler))
        try { return body() } finally { server.stop(0) }
    }

    @Test
    fun gridSortsFiltersFollowsColumnsAndShowsWeather() {
        // The wear history set up below: the top is worn once on day 10, the shoes on days 7 and
        // 8, and the hat on days 1 to 3.
        val top = add(Category.TOP, 1, color = "#E53935")
        val hat = add(Category.HAT, 2, color = "#1E88E5")
        val shoes = add(Category.SHOES, 3)
        runBlocking {
            repo.logWear(repo.saveOutfit(null, mapOf(Category.TOP to top), 1), 10)
            val s = repo.saveOutfit(null, mapOf(Category.SHOES to shoes), 1)
            repo.logWear(s, 7); repo.logWear(s, 8)
            val h = repo.saveOutfit(null, mapOf(Category.HAT to hat), 1)
            (1L..3L).forEach { repo.logWear(h, it) }
        }
        // This is set before show so that the first weather request is made for this region.
        container.prefs.weatherRegion = "부산"
        // The stand-in answers the latitude as the temperature, so the chip shows which region was asked.
        val weather = HttpHandler { ex ->
            val lat = StandIn.query(ex)["latitude"]!!.toDouble()
            StandIn.json(ex, """{"current":{"temperature_2m":$lat,"weather_code":0},"daily":{"temperature_2m_max":[40],"temperature_2m_min":[30]}}""")
        }
        standIn("api.open-meteo.com", "/v1/forecast", weather) {
            show()
            // 35° appears only once the forecast for this region's latitude has arrived. The wait
            // stays inside standIn so the server is still up when the request comes.
            await("weather") { has(hasText("35°")) }
        }
        assertEquals(listOf("모자", "상의", "신발"), shown())
        // Newest first by createdAt: shoes 3, hat 2, top 1.
        pickSort("기본", "최신 등록"); await { shown() == listOf("신발", "모자", "상의") }
        // Oldest first: top 1, hat 2, shoes 3.
        pickSort("최신 등록", "오래된 등록"); await { shown() == listOf("상의", "모자", "신발") }
        // Latest wear first: top on day 10, shoes on day 8, hat on day 3.
        pickSort("오래된 등록", "최근 착용"); await { shown() == listOf("상의", "신발", "모자") }
        // Most wears first: hat 3, shoes 2, top 1.
        pickSort("최근 착용", "자주 입은"); await { shown() == listOf("모자", "신발", "상의") }
        assertEquals("WORN_MOST", container.prefs.closetSort)

        // tap scrolls the chip into view first. With the shoes chip on, only the shoes remain.
        tap("신발"); await { shown() == listOf("신발") }
        // Back to all categories. The colour chip then leaves only the top, because the hat has a
        // different colorHex and the shoes have none.
        tap("전체"); rule.onNodeWithContentDescription("빨강").performClick(); await { shown() == listOf("상의") }
        // A second tap on the colour chip clears the filter, and all three items return.
        rule.onNodeWithContentDescription("빨강").performClick(); await { shown().size == 3 }

        // The cell width before the column count changes through the container's closetColumns
        // value.
        val w2 = cell("상의").fetchSemanticsNode().boundsInRoot.width
        container.closetColumns.value = 4
        // More columns narrow each cell, so the check waits for the width to drop rather than for
        // an exact size.
        await("4 columns") { cell("상의").fetchSemanticsNode().boundsInRoot.width < w2 * 0.6f }
    }

    @Test
    fun editModeSelectsMovesSendsPremiumAndDeletes() {
        val top = add(Category.TOP, 1); val hat = add(Category.HAT, 2); val shoes = add(Category.SHOES, 3)
        show()
        await { shown().size == 3 }
        // A long press enters selection mode with the pressed cell selected.
        cell("상의").performTouchInput { longClick() }
        await { has(hasText("1벌 선택")) }
        cell("상의").assertIsSelected()
        click("전체 선택"); await { has(hasText("3벌 선택")) }
        // In selection mode a tap toggles the cell, so the shoes leave the selection and the top
        // and hat remain.
        cell("신발").performClick(); await { has(hasText("2벌 선택")) }
        // The move applies to the selected items only: top and hat become BOTTOM, and the
        // deselected shoes stay SHOES.
        click("이동"); click("하의")
        await("moved") { item(top)!!.category == "BOTTOM" && item(hat)!!.category == "BOTTOM" }
        assertEquals("SHOES", item(shoes)!!.category)

        // Premium for the selection: the server is asked first, then consent, then the queue.
        standIn("cutout.example", "/api/cut", HttpHandler { StandIn.json(it, """{"worker":true}""") }) {
            // The count of 1 shows that the selection from before the move did not carry over.
            cell("신발").performTouchInput { longClick() }
            await { has(hasText("1벌 선택")) }
            click("정밀 보정")
            await("consent") { has(hasText("항상 동의")) }
            // This picks the one-time consent, not the always option, so the stored consent is
            // still false afterwards.
            inDialog("동의")
            await("queued") { ShadowToast.showedToast("1벌을 정밀 보정으로 처리 중… 완료되면 알려드릴게요") }
        }
        assertEquals(false, container.prefs.serverConsent)

        cell("신발").performTouchInput { longClick() }
        click("전체 선택"); await { has(hasText("3벌 선택")) }
        click("삭제")
        // Cancelling the confirmation keeps all three items.
        inDialog("취소"); assertEquals(3, shown().size)
        click("삭제"); inDialog("삭제")
        await("deleted") { runBlocking { repo.getAllItems().first() }.isEmpty() }
    }

    @Test
    fun dragReordersInBasicSortOnly() {
        // a is the favourite with sortOrder 1 and b has 2, so a is shown first.
        val a = add(Category.TOP, 1, fav = true); val b = add(Category.TOP, 2)
        show()
        await { shown() == listOf("상의★", "상의") }
        fun drag() {
            val fav = rule.onNode(cellMatcher and hasContentDescription("즐겨찾기"))
            // The first long press enters selection mode. The second gesture holds past the
            // long-press timeout and then moves one cell width to the right in eight steps, which
            // carries the drag.
            fav.performTouchInput { longClick() }
            fav.performTouchInput {
                down(center)
                advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
                repeat(8) { moveBy(Offset(width / 8f, 0f)) }
                up()
            }
        }
        drag()
        // Dropping a past b rewrites the sort orders so that b now ranks first.
        await("saved order") { item(b)!!.sortOrder < item(a)!!.sortOrder }
        // Rebuilding the screen from scratch shows that the new order is read back from storage,
        // not kept in screen state.
        host.value = false; rule.waitForIdle(); host.value = true
        await { shown() == listOf("상의", "상의★") }

        // Leaves selection mode, then switches to the newest-first sort, where the same drag must
        // be refused.
        click("완료"); pickSort("기본", "최신 등록")
        drag()
        await("refused") { ShadowToast.showedToast("기본 정렬에서만 순서를 바꿀 수 있어요") }
        // The refused drag left the saved order untouched.
        assertTrue(item(b)!!.sortOrder < item(a)!!.sortOrder)
    }

    @Test
    fun failedItemIsQueuedAgain() {
        // A FAILED item offers the retry button that is awaited below.
        val id = add(Category.TOP, 1, status = ItemStatus.FAILED)
        show()
        await { has(hasText("다시 시도")) }
        click("다시 시도")
        // Retrying queues the cutout again, and the status becomes AVAILABLE once that work
        // finishes.
        await("cut out") { item(id)!!.status == "AVAILABLE" }
    }

    @Test
    fun detailSheetEditsTheItem() {
        // The photo and the original are separate 64x48 files, so restore has its own file to go
        // back to.
        val original = picture(h = 48)
        val id = add(Category.TOP, 1, photo = picture(h = 48), original = original)
        show()
        await { shown().size == 1 }
        cell("상의").performClick()
        await("sheet") { has(hasText("원본 복원")) }

        // The label also appears outside the sheet, so the last matching node is taken as the
        // sheet's option.
        rule.onAllNodesWithText("하의").onLast().performScrollTo().performClick()
        await("category") { item(id)!!.category == "BOTTOM" }
        rule.onNodeWithContentDescription("즐겨찾기").performClick()
        await("favourite") { item(id)!!.favorite }
        // Each tap on the status chip moves the item to the next status. The chip is found by the
        // status heading together with the current value.
        for ((from, to) in listOf("착용가능" to "LAUNDRY", "세탁중" to "STORED", "보관" to "AVAILABLE")) {
            rule.onNode(hasText("상태") and hasText(from) and hasClickAction()).performClick()
            await(to) { item(id)!!.status == to }
            // A STORED item leaves the grid while the sheet stays open.
            if (to == "STORED") await("left the grid") { shown().isEmpty() }
        }
        // Back at AVAILABLE, the item is shown again.
        await { shown().size == 1 }

        tap("회전"); tap("적용")
        // The turn swaps the sides, so the 64x48 photo now decodes 48 wide.
        await("rotated") { BitmapFactory.decodeFile(item(id)!!.photoUri)?.width == 48 }
        tap("원본 복원")
        // Restore marks the item as original and writes a new file whose name contains restored_.
        await("restored") { item(id)!!.isOriginal && "restored_" in item(id)!!.photoUri }

        tap("삭제")
        inDialog("삭제")
        await("deleted") { item(id) == null }
        // The sheet closes together with the deleted item.
        assertTrue(rule.onAllNodesWithText("원본 복원").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun turningAPhotoThatIsItsOwnOriginalKeepsItRestorable() {
        val photo = picture(h = 48)
        // The photo and the original share one path, and the test checks that restore still
        // succeeds after a rotation.
        val id = add(Category.TOP, 1, photo = photo, original = photo)
        show()
        await { shown().size == 1 }
        cell("상의").performClick()
        await("sheet") { has(hasText("원본 복원")) }
        tap("회전"); tap("적용")
        await("rotated") { BitmapFactory.decodeFile(item(id)!!.photoUri)?.width == 48 }
        tap("원본 복원")
        await("restored") { item(id)!!.isOriginal }
    }

    @Test
    fun detailSheetQueuesCutouts() {
        val id = add(Category.TOP, 1)
        // The path before processing. A finished basic cutout writes a new file, so a changed path
        // shows the work completed.
        val before = item(id)!!.photoUri
        show()
        await { shown().size == 1 }
        cell("상의").performClick(); await { has(hasText("기본 보정")) }
        tap("기본 보정")
        await("normal") { ShadowToast.showedToast("기본 보정 처리 중… 완료되면 반영돼요") }
        await("cut out") { item(id)!!.let { it.status == "AVAILABLE" && it.photoUri != before } }

        // The worker flag the handler reports. It is false at first to bring up the server-off
        // message.
        val alive = AtomicBoolean(false)
        standIn("cutout.example", "/api/cut", HttpHandler { StandIn.json(it, """{"worker":${alive.get()}}""") }) {
            cell("상의").performClick(); await { has(hasText("정밀 보정")) }
            tap("정밀 보정")
            await("server off") { ShadowToast.showedToast("정밀 보정 서버(PC)가 지금 꺼져 있어요. 서버를 켠 뒤 다시 시도해 주세요") }
            alive.set(true)
            tap("정밀 보정")
            await("consent") { has(hasText("항상 동의")) }
            // Choosing always stores consent, so serverConsent is true afterwards, unlike the
            // one-time choice in the edit-mode test.
            inDialog("항상 동의")
            await("premium") { ShadowToast.showedToast("정밀 보정 처리 중… 완료되면 알려드릴게요") }
        }
        assertTrue(container.prefs.serverConsent)
    }

    @Test
    fun cutoutEditorErasesCropsAndSaves() {
        // A red square on a transparent background, so erasing and cropping act on a clear
        // outline.
        val id = add(Category.TOP, 1, photo = picture(clear = true))
        val before = item(id)!!.photoUri
        show()
        await { shown().size == 1 }
        cell("상의").performClick(); await { has(hasText("직접 편집")) }
        fun openEditor() {
            tap("직접 편집")
            // The editor counts as ready once the undo label shows and no indeterminate progress
            // bar is left.
            await("editor") { has(hasText("되돌리기")) && !has(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)) }
        }
        // Strokes are sent to the last semantics root in the tree.
        val canvas = { rule.onAllNodes(SemanticsMatcher("root") { it.parent == null }).onLast() }
        // A 40 px horizontal swipe from the centre over 200 ms.
        fun stroke() = canvas().performTouchInput { swipe(center, center + Offset(40f, 0f), 200) }
        val undoOn = { has(hasText("되돌리기") and hasClickAction()) }
        val resetOn = { has(hasText("초기화") and hasClickAction()) }

        openEditor()
        // A fresh editor has nothing to undo or reset.
        assertTrue(!undoOn() && !resetOn())
        stroke(); await("stroke") { undoOn() }
        // Undoing the only stroke disables both buttons again.
        click("되돌리기"); await { !undoOn() && !resetOn() }
        stroke(); await { resetOn() }
        click("초기화"); await { !undoOn() && !resetOn() }
        // The brush slider is found by its range 10..70 and its value 28, then set to its maximum
        // of 70 through the semantics action.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(28f, 10f..70f))).performSemanticsAction(SemanticsActions.SetProgress) { it(70f) }
        stroke(); await { undoOn() }
        // Enter crop mode and apply. Afterwards reset stays enabled and the apply button is gone.
        click("자르기"); click("적용")
        await("cropped") { has(hasText("초기화") and hasClickAction()) && !has(hasText("적용")) }
        click("저장")
        await("saved") { item(id)!!.photoUri != before }

        val saved = BitmapFactory.decodeFile(item(id)!!.photoUri)
        // 32 matches the red square's 16..48 span.
        assertEquals(32, saved.width)
        // Copies the top-left 32x32 block with a row stride of 32, 1024 pixels in all.
        val px = IntArray(32 * 32).also { saved.getPixels(it, 0, 32, 0, 0, 32, 32) }
        // The 70dp brush cleared most of the square; the default 28dp one would clear far less.
        assertTrue(px.count { Color.alpha(it) == 0 } > 500)

        // In a second session a stroke followed by the cancel button must leave the saved file
        // unchanged.
        val edited = item(id)!!.photoUri
        openEditor()
        stroke(); await { undoOn() }
        rule.onNodeWithContentDescription("취소").performClick()
        await { !has(hasText("되돌리기")) }
        assertEquals(edited, item(id)!!.photoUri)
        assertNotEquals(before, edited)
    }
}
