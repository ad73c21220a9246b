/*
 * Runs the real MainActivity under Robolectric on a 411x891dp screen. The empty compose rule finds
 * whatever the launched ActivityScenario shows. The tests check the onboarding gate, the tab bar
 * and centre button, the exit prompt and the shared collage picture. They also check that values
 * written into app.container's flows switch tabs, and that a crash handler is installed at start.
 * The app object, its container and the database singleton are shared, so tests that need known
 * data clear the tables before launching.
 */
package com.velvedex.ootd

import android.graphics.BitmapFactory
import android.os.Looper
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.velvedex.ootd.data.OotdDatabase
import com.velvedex.ootd.di.CalendarFab
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.util.Prefs
import java.io.File
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * createEmptyComposeRule sets no content of its own; it attaches to the activity launched by
     * ActivityScenario, so every test must launch one first.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()

    /**
     * Marks onboarding done before launch so the activity opens on the tabs; callers close the
     * scenario with use.
     */
    private fun main(): ActivityScenario<MainActivity> {
        Prefs(app).onboardingDone = true
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * The main looper is idled on every poll so posted tasks, such as toasts and flow collectors,
     * run before check reads their effect; gives up after 10 seconds.
     */
    private fun until(check: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

    @Test
    fun firstStartShowsOnboardingOnce() {
        // Launched without main(), so the onboarding pref keeps the fresh app's value and the
        // onboarding button has to be there to click.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("옷 추가하러 가기 →").performClick()
            rule.onNodeWithContentDescription("옷장").assertIsSelected()
            assertTrue(Prefs(app).onboardingDone)
        }
        // The second launch reads the pref stored by the first, so it lands on the closet tab and
        // the onboarding button is gone.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithContentDescription("옷장").assertIsSelected()
            assertEquals(0, rule.onAllNodesWithText("옷 추가하러 가기 →").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun tabsAndCentreButton() { main().use {
        rule.onNodeWithContentDescription("옷 추가").performClick()
        rule.onNodeWithText("어떻게 담아볼까요?").assertExists()
        pressBack()
        // Opening settings first shows that the centre button opens the same add sheet from
        // another tab.
        rule.onNodeWithContentDescription("설정").performClick()
        rule.onNodeWithContentDescription("옷 추가").performClick()
        rule.onNodeWithText("어떻게 담아볼까요?").assertExists()
        pressBack()

        rule.onNodeWithContentDescription("코디").performClick()
        rule.onNodeWithContentDescription("코디 저장").performClick()
        // With nothing on the canvas the save only shows a toast, which is posted to the main
        // looper, hence the wait.
        until { ShadowToast.getTextOfLatestToast() == "표시된 옷이 없어요" }

        // The calendar's button follows its state and only signals the calendar when it is active.
        val signals = AtomicInteger()
        // Dispatchers.Unconfined starts the collector in this thread, so it is subscribed before
        // the clicks below and counts each emission at once.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { app.container.calendarFabSignal.collect { signals.incrementAndGet() } }
        rule.onNodeWithContentDescription("기록").performClick()
        // The value is set directly, with no calendar screen involved: INACTIVE gives the button
        // the description "코디 편집" and a click emits nothing, while SAVE gives "코디 저장" and one
        // click emits once.
        app.container.calendarFab.value = CalendarFab.INACTIVE
        rule.onNodeWithContentDescription("코디 편집").performClick()
        assertEquals(0, signals.get())
        app.container.calendarFab.value = CalendarFab.SAVE
        rule.onNodeWithContentDescription("코디 저장").performClick()
        assertEquals(1, signals.get())
        watch.cancel()
    } }

    @Test
    fun backAsksToExit() { main().use { scenario ->
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it }
        // Dispatches straight to the activity's back callback; the first press opens the exit
        // prompt, "취소" closes it and the activity keeps running.
        val back = { activity.onBackPressedDispatcher.onBackPressed() }
        back()
        rule.onNodeWithText("취소").performClick()
        rule.onNodeWithText("취소").assertDoesNotExist()
        assertFalse(activity.isFinishing)
        back()
        rule.onNodeWithText("앱을 종료하시겠습니까?").assertExists()
        // Adding hasClickAction to the text match selects the clickable node.
        rule.onNode(hasText("앱 종료") and hasClickAction()).performClick()
        assertTrue(activity.isFinishing)
    } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedCollageHoldsOnlyTheCanvas() {
        // Room rejects clearAllTables on the main thread, so it runs on its own thread and is
        // joined; empty tables leave the canvas with no items.
        thread { OotdDatabase.get(app).clearAllTables() }.join()
        // The share file goes through FileProvider, whose cached roots would still point at an
        // earlier test's folders.
        forgetFileProviderRoots()
        Prefs(app).lastCollageMode = true
        main().use {
            rule.onNodeWithContentDescription("코디").performClick()
            rule.onNodeWithContentDescription("공유").performClick()
            rule.onNodeWithText("공유하기").performClick()
            // Polls until the share folder holds a file; single() then requires exactly one
            // picture.
            until { File(app.cacheDir, "share").listFiles()?.isNotEmpty() == true }
            val picture = BitmapFactory.decodeFile(File(app.cacheDir, "share").listFiles()!!.single().path)
            // The empty canvas draws its bottom row as its top row; the centre button must not show in it.
            val row = { y: Int -> IntArray(picture.width).also { picture.getPixels(it, 0, picture.width, 0, y, picture.width, 1) } }
            // Compares the first and last pixel rows; anything drawn over the bottom of the canvas
            // would make them differ.
            assertArrayEquals(row(0), row(picture.height - 1))
        }
    }

    @Test
    fun newItemIdsOpenTheOutfitTab() { main().use {
        app.container.pendingAddItemIds.value = listOf(1L)
        // runCatching turns a failed selection check into false, so the wait keeps polling until
        // the tab switches.
        until { runCatching { rule.onNodeWithContentDescription("코디").assertIsSelected() }.isSuccess }
    } }

    @Test
    fun calendarHandsOverToTheOutfitAndClosetTabs() {
        thread { OotdDatabase.get(app).clearAllTables() }.join()
        val today = LocalDate.now()
        runBlocking {
            val repo = app.container.repository
            // One collage whose text element carries the name, logged for today, so today's cell
            // can be clicked and the outfit tab can show the label.
            val layout = CollageLayout(1, 1f, listOf(CollageElement("t", ElementType.TEXT, text = "산책룩", cx = .5f, cy = .5f)))
            repo.logWear(repo.saveCollage("산책룩", layout, 1), today.toEpochDay())
        }
        main().use {
            rule.onNodeWithContentDescription("기록").performClick()
            rule.onNodeWithContentDescription("착용 통계").performClick()
            rule.onNodeWithText("옷장 보기").performClick()
            rule.onNodeWithContentDescription("옷장").assertIsSelected()

            rule.onNodeWithContentDescription("기록").performClick()
            // The calendar loads its logs asynchronously, so the wait holds until today's
            // clickable cell exists.
            until { rule.onAllNodes(hasText("${today.dayOfMonth}") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("${today.dayOfMonth}") and hasClickAction()).performClick()
            rule.onNodeWithText("코디 탭에서 열기").performClick()
            // The hand-over value returns to null once the outfit tab has taken it, and only then
            // is that tab checked.
            until { app.container.pendingCollageOutfitId.value == null }
            rule.onNodeWithContentDescription("코디").assertIsSelected()
            until { rule.onAllNodesWithText("산책룩").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun startInstallsTheCrashLog() {
        // Calls the installed default handler directly instead of throwing, so the test thread
        // survives; the "!!" requires the app's start to have set a handler, and the handler must
        // write the message to crash.log.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(File(app.filesDir, "crash.log").readText().contains("boom"))
    }
}
