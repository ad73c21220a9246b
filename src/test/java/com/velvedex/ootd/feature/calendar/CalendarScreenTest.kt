/*
 * Hosts CalendarScreen in OotdTheme with the app's real container. The database is filled through
 * the repository helpers, and what the screen wrote is read back the same way. The screen reports
 * its centre button state in container.calendarFab and takes presses from
 * container.calendarFabSignal, which the tests emit directly in place of the shell's button. await
 * drives the main looper and Compose by polling until the state under test appears, and show()
 * must come after the data is seeded. The host flag removes the screen from composition to check
 * what happens on leaving the tab.
 */
package com.velvedex.ootd.feature.calendar

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdDatabase
import com.velvedex.ootd.di.CalendarFab
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.ui.theme.OotdTheme
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The calendar tab as the shell hosts it: CalendarScreen with the app's own container. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class CalendarScreenTest {
    /**
     * A plain compose rule; show() sets its content once per test, after the data is in place.
     */
    @get:Rule val rule = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    private val container = app.container
    private val repo = container.repository
    /**
     * today and month are read once per instance, and every seeded day is built from month, so the
     * first grid shown contains them.
     */
    private val today = LocalDate.now()
    private val month = YearMonth.from(today)
    /**
     * Read inside the content: setting it to false drops CalendarScreen from composition while the
     * rule stays alive.
     */
    private val host = mutableStateOf(true)

    // The database is a process-wide singleton, so each test starts from empty tables.
    @Before fun emptyTables() = thread { OotdDatabase.get(app).clearAllTables() }.join()

    /** Hosted without the shell; MainActivityTest follows its hand-overs to the other tabs. */
    private fun show() = rule.setContent {
        OotdTheme {
            if (host.value) CalendarScreen(
                onGoToClosetTab = {},
                onOpenOutfit = { id -> container.pendingCollageOutfitId.value = id },
            )
        }
    }

    /**
     * No file is written for this photo path; the tests only use the returned id and the category.
     */
    private fun item(cat: Category) = runBlocking { repo.addItem(Item(photoUri = "/none/${cat.name}.png", category = cat.name, createdAt = 1)) }

    /** A saved collage whose canvas carries the text [label] (drawn as text wherever the outfit shows). */
    private fun outfit(label: String, vararg items: Pair<Category, Long>): Long = runBlocking {
        // The text element draws the label; item elements take the category name as their id,
        // which the fork check later reads back.
        val els = listOf(CollageElement(id = "t", type = ElementType.TEXT, text = label, cx = .5f, cy = .2f)) +
            items.map { (c, id) -> CollageElement(id = c.name, category = c.name, itemId = id, cx = .5f, cy = .6f) }
        repo.saveCollage(label, CollageLayout(1, 1f, els), 1)
    }

    /**
     * Returns the new log's id, which tests match against logs().
     */
    private fun log(outfit: Long, date: LocalDate) = runBlocking { repo.logWear(outfit, date.toEpochDay()) }
    private fun logs() = runBlocking { repo.getWearLogs().first() }
    /**
     * Yields null for an outfit saved without a layout, as the final check on the plain outfit
     * expects.
     */
    private fun layoutOf(id: Long) = runBlocking { CollageLayout.decode(repo.getOutfit(id)?.layoutJson) }

    /** A text added from the canvas's long-press popup, on an empty spot of the canvas. */
    private fun addText(fx: Float) {
        // The long press lands at 10% of the canvas height, above the label at cy .2 and the items
        // at .6, so the spot is empty and the popup offers adding there.
        rule.onNodeWithTag("collageCanvas").performTouchInput { longClick(Offset(width * fx, height * 0.1f)) }
        await("popup") { has("여기에 추가") }
        // The popup ancestor keeps this from hitting any other "텍스트" node on screen.
        rule.onNode(hasText("텍스트") and hasAnyAncestor(isPopup())).performClick()
    }

    private fun await(what: String, cond: () -> Boolean) {
        // Up to 500 rounds of idling the main looper and Compose plus a 20 ms sleep; on timeout
        // the message lists the current logs to show what the screen wrote.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.waitForIdle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; logs: ${logs()}")
    }

    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun desc(d: String) = rule.onNodeWithContentDescription(d).performClick()
    /**
     * onLast takes the last matching node inside a dialog, such as the confirm button of a second
     * dialog opened over the first.
     */
    private fun inDialog(text: String) = rule.onAllNodes(hasText(text) and hasAnyAncestor(isDialog())).onLast().performClick()
    private val fab get() = container.calendarFab.value
    /**
     * Builds the day view's title from the month number, the day and the Korean short weekday
     * name.
     */
    private fun title(d: LocalDate) = "${d.monthValue}월 ${d.dayOfMonth}일 (${d.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.KOREAN)})"
    /**
     * Cells are matched by day number and click action; only worn days take clicks, so an unworn
     * day matches nothing.
     */
    private fun cell(d: LocalDate) = rule.onNode(hasText("${d.dayOfMonth}") and hasClickAction())
    private fun openDay(d: LocalDate) {
        await("cell ${d.dayOfMonth}") { rule.onAllNodes(hasText("${d.dayOfMonth}") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        cell(d).performClick()
        await(title(d)) { has(title(d)) }
    }

    /** Picks [date] (in the shown month) in the open date picker, whose days read e.g. "Saturday, December 5, 2026". */
    private fun pickDate(date: LocalDate, confirm: String) {
        // The label uses the default locale's month name, and the substring match finds the day
        // inside the picker's longer spoken label.
        val label = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.getDefault()).format(date)
        rule.onNode(hasText(label, substring = true) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        inDialog(confirm)
    }

    @Test fun monthGridShowsEachWornDaysOutfitAndMovesByMonth() {
        log(outfit("산책룩"), month.atDay(3))
        log(outfit("출근룩"), month.atDay(10))
        show()
        await("both outfits in the grid") { has("산책룩") && has("출근룩") }
        // Only worn days open.
        rule.onNode(hasText("4") and hasClickAction()).assertDoesNotExist()
        desc("다음 달")
        val next = month.plusMonths(1)
        await("next month") { has("${next.year}년 ${next.monthValue}월") && !has("산책룩") }
        desc("이전 달")
        await("back") { has("${month.year}년 ${month.monthValue}월") && has("산책룩") }
        // A swipe to the right goes back a month as well.
        rule.onRoot().performTouchInput { swipeRight() }
        val prev = month.minusMonths(1)
        await("previous month") { has("${prev.year}년 ${prev.monthValue}월") && !has("출근룩") }
        // The grid alone leaves the centre button inactive.
        assertEquals(CalendarFab.INACTIVE, fab)
    }

    @Test fun dayViewPagesThroughDaysDeletesAndMovesLogs() {
        val walk = outfit("산책룩")
        val d3 = month.atDay(3)
        val d10 = month.atDay(10)
        log(walk, d3)
        val work = log(outfit("출근룩"), d10)
        show()
        openDay(d3)
        // The EDIT state is reached only after an entry is shown for the opened day.
        await("EDIT on a shown entry") { has("산책룩") && fab == CalendarFab.EDIT }
        // Filled days only: one swipe goes from the 3rd straight to the 10th.
        rule.onRoot().performTouchInput { swipeLeft() }
        await("the 10th") { has(title(d10)) && has("출근룩") }
        // Every day: back from the 10th is the empty 9th, where the centre button goes inactive.
        click("입은 날만")
        rule.onRoot().performTouchInput { swipeRight() }
        await("the empty 9th") { has(title(d10.minusDays(1))) && has("이날 입은 코디가 없어요") && fab == CalendarFab.INACTIVE }
        desc("다음 날")
        await("the 10th again") { has(title(d10)) && has("출근룩") }

        click("기록 삭제")
        inDialog("삭제")
        // Waits until the log is gone from Room and the toast confirming the cancellation has
        // appeared.
        await("log deleted") { logs().none { it.id == work } && ShadowToast.getTextOfLatestToast() == "기록을 취소했어요" }

        // Clicked again, so the pager is back to worn days and one step back from the 10th reaches
        // the 3rd.
        click("입은 날만")
        desc("이전 날")
        await("back on the 3rd") { has(title(d3)) && has("산책룩") }
        click("날짜 옮기기")
        pickDate(month.atDay(5), "옮기기")
        // The move keeps a single log, now dated the 5th, and the day view follows it there.
        await("moved to the 5th") { logs().single().wornDate == month.atDay(5).toEpochDay() && has(title(month.atDay(5))) && has("산책룩") }
        desc("달력으로")
        await("grid") { rule.onAllNodes(hasText("5") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // Leaving the tab resets the centre button.
        openDay(month.atDay(5))
        await("EDIT") { fab == CalendarFab.EDIT }
        // Removing the screen from composition must put the centre button back to INACTIVE.
        host.value = false
        await("reset") { fab == CalendarFab.INACTIVE }
    }

    @Test fun dayEditorSavesInPlaceOrForksAndAsksBeforeLeaving() {
        val top = item(Category.TOP)
        item(Category.BOTTOM)
        item(Category.SHOES)
        val walk = outfit("산책룩", Category.TOP to top)
        val walkLog = log(walk, month.atDay(3))
        // No saved layout, worn on two days.
        val plain = runBlocking { repo.saveOutfit(null, mapOf(Category.TOP to top), 1) }
        val plainLog = log(plain, month.atDay(10))
        log(plain, month.atDay(12))
        show()
        openDay(month.atDay(3))
        await("EDIT") { fab == CalendarFab.EDIT }
        // Emitting the signal stands in for the shell's centre button: from EDIT it opens the
        // editor, and from SAVE it saves.
        container.calendarFabSignal.tryEmit(Unit)
        await("editor with the saved layout") { fab == CalendarFab.SAVE && has("${month.monthValue}월 3일 코디") && has("산책룩") }
        addText(0.1f)
        container.calendarFabSignal.tryEmit(Unit)
        // Saving in place writes the added text into the walk outfit's own layout, and the log
        // keeps pointing at that outfit.
        await("saved in place") {
            fab == CalendarFab.EDIT && layoutOf(walk)!!.elements.any { it.text == "텍스트" } && ShadowToast.getTextOfLatestToast() == "코디를 수정했어요"
        }
        assertEquals(walk, logs().single { it.id == walkLog }.outfitId)

        // Leaving with changes asks; discarding keeps the saved outfit.
        container.calendarFabSignal.tryEmit(Unit)
        await("editor") { fab == CalendarFab.SAVE }
        addText(0.9f)
        desc("닫기")
        inDialog("계속 편집")
        await("still editing") { fab == CalendarFab.SAVE }
        desc("닫기")
        inDialog("저장 안 함")
        await("closed") { fab == CalendarFab.EDIT }
        // Two text elements remain, the label and the first added text: "저장 안 함" dropped the
        // second one.
        assertEquals(2, layoutOf(walk)!!.elements.count { it.type == ElementType.TEXT })

        // The default set for an outfit without a layout; saved from the leave prompt, it forks for this log only.
        desc("다음 날")
        await("the 10th") { has(title(month.atDay(10))) && fab == CalendarFab.EDIT }
        container.calendarFabSignal.tryEmit(Unit)
        await("editor") { fab == CalendarFab.SAVE }
        desc("추가")
        rule.onNodeWithContentDescription("하의").performClick()
        desc("닫기")
        inDialog("저장")
        // Saving from the leave prompt gives this log a new outfit id instead of writing into
        // plain.
        await("forked") { logs().single { it.id == plainLog }.outfitId != plain && fab == CalendarFab.EDIT }
        val fork = layoutOf(logs().single { it.id == plainLog }.outfitId)!!.elements
        // The fork starts from the default set, whose element ids are the category names TOP,
        // BOTTOM and SHOES, and the added bottom makes a fourth element.
        assertEquals(listOf("TOP", "BOTTOM", "SHOES"), fork.take(3).map { it.id })
        assertEquals(4, fork.size)
        // The log on the 12th still points at plain, which keeps no layout.
        assertEquals(1, logs().count { it.outfitId == plain })
        assertEquals(null, layoutOf(plain))
    }

    @Test fun statisticsShowTheLogsCounts() {
        val top = item(Category.TOP)
        val bottom = item(Category.BOTTOM)
        item(Category.SHOES)
        val walk = outfit("산책룩", Category.TOP to top, Category.BOTTOM to bottom)
        log(walk, today)
        log(walk, today.minusDays(1))
        log(outfit("출근룩", Category.TOP to top), today.minusDays(20))
        // Counts only the seeded days that fall in today's month; for example, on the 5th,
        // yesterday counts but twenty days ago does not, giving 2.
        val inMonth = listOf(today, today.minusDays(1), today.minusDays(20)).count { YearMonth.from(it) == month }
        show()
        desc("착용 통계")
        await("stats") { has("최근 7일 착용 2회") && has("${month.monthValue}월 착용 ${inMonth}회") }
        // The top is in both outfits (3 wears), the bottom in one (2); the shoes were never worn.
        listOf("90일 안에 입은 옷 2/3벌", "3회", "2회", "입은 적 없음").forEach { assert(has(it)) { it } }
        inDialog("닫기")

        desc("저장한 코디")
        // The saved-outfit list shows each outfit's log count: two for the walk, one for the
        // other.
        await("counts per outfit") { has("2회 착용") && has("1회 착용") }
    }

    @Test fun ratingWearLoggingAndOutfitDeletion() {
        val walk = outfit("산책룩")
        val first = log(walk, month.atDay(3))
        show()
        openDay(month.atDay(3))
        desc("별점 4")
        // The star sets the log's rating in Room and the day view shows it.
        await("rated") { logs().single().rating == 4 && has("4점") }
        desc("달력으로")

        desc("저장한 코디")
        await("list") { has("산책룩") }
        inDialog("오늘 입음")
        await("worn today") {
            // The first log is on the 3rd, so the new one is told apart by its id in case today is
            // the 3rd.
            logs().any { it.id != first && it.wornDate == today.toEpochDay() } && ShadowToast.getTextOfLatestToast() == "오늘 착용으로 기록했어요"
        }
        // Picks the 1st, or the 2nd when today is the 1st, so the picked day differs from today
        // and the check cannot be met by today's log.
        val day = if (today.dayOfMonth == 1) 2 else 1
        inDialog("날짜 지정")
        pickDate(month.atDay(day), "기록")
        await("worn on the picked day") { logs().any { it.wornDate == month.atDay(day).toEpochDay() } }
        // Three logs: the 3rd, today and the picked day.
        assertEquals(3, logs().size)

        inDialog("삭제")
        // The first "삭제" opens the confirmation, and the last node with that text is the
        // confirming button; deleting the outfit must also remove its logs.
        rule.onAllNodesWithText("삭제").onLast().performClick()
        await("outfit and its logs gone") { runBlocking { repo.outfits.first() }.isEmpty() && logs().isEmpty() }
    }
}
