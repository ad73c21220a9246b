/*
 * Drives the settings screen under Robolectric and checks three things: picks such as columns,
 * consent and region are saved to Prefs and the app container, and the hidden info pages open and
 * close with back; it also checks that a backup can be written and then restored. The picker
 * registry answers every launch at once with one fixed Uri. The shadow content resolver backs that
 * Uri's streams with one cache file, so the zip that backup writes is the zip that restore reads.
 * ShadowBackupRestart swaps the process restart for a counter, so the test can reopen the database
 * afterwards and read what came back.
 */
package com.velvedex.ootd.feature.settings

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdDatabase
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.ui.theme.OotdTheme
import com.velvedex.ootd.util.BackupManager
import com.velvedex.ootd.util.Prefs
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** BackupManager.restart ends the process (Runtime.exit); here it only counts, so the test can read what was restored. */
@Implements(BackupManager::class)
class ShadowBackupRestart {
    /**
     * Replaces the restart with a bare count; the backup test waits for it to reach 1 as its sign
     * that the restore finished.
     */
    @Implementation
    fun restart(context: Context) { restarts++ }

    /**
     * Static, so the test reads it without holding the shadow instance Robolectric creates.
     */
    companion object { @JvmField var restarts = 0 }
}

@RunWith(RobolectricTestRunner::class)
// A screen tall enough for the whole list; a standard test dispatcher runs the screen's coroutines on the main
// thread, as the app's main dispatcher does.
@Config(shadows = [ShadowBackupRestart::class], qualifiers = "h1000dp")
class SettingsContentTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule(ComponentActivity::class.java, StandardTestDispatcher())
    /**
     * The cast holds because Robolectric builds the manifest's application, here OotdApp.
     */
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()
    /**
     * Reads the same preferences the screen writes, so asserts see the screen's writes directly.
     */
    private val prefs = Prefs(app)
    /**
     * Counts onBack calls, so the test can tell a page pop apart from leaving settings.
     */
    private var backs = 0

    /** The document picker: answers each launch with [answer] and keeps what was asked for. */
    private val picker = object : ActivityResultRegistry() {
        // Null is dispatched as is, which the caller receives the same way as a cancelled pick.
        var answer: Uri? = null
        // For the backup launch, the input is the suggested file name, which is checked later
        // against a dated pattern.
        val asked = mutableListOf<Any?>()
        // Results are dispatched inside launch itself, so the screen's callback runs before launch
        // returns.
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            asked += input
            dispatchResult(requestCode, answer)
        }
    }

    /**
     * The rule allows setContent only once, so each test calls this a single time.
     */
    private fun show() = rule.setContent {
        // Any launcher that the screen registers through this local goes to picker instead of the
        // activity's own registry.
        CompositionLocalProvider(LocalActivityResultRegistryOwner provides object : ActivityResultRegistryOwner {
            override val activityResultRegistry = picker
        }) {
            OotdTheme { SettingsContent(onBack = { backs++ }, bottomPad = 0.dp) }
        }
    }

    @Test
    fun columnsConsentAndRegionAreSavedWhereTheAppReadsThem() {
        show()
        // Three different counts in turn, so a value left over from the previous pick cannot pass
        // the next check.
        for (n in listOf(3, 4, 2)) {
            rule.onNodeWithText("$n").performClick()
            assertEquals(n, prefs.closetColumns)
            assertEquals(n, app.container.closetColumns.value)
        }
        // onNode demands exactly one match, so the consent switch must be the only toggleable node
        // on the screen.
        rule.onNode(isToggleable()).performClick()
        assertTrue(prefs.serverConsent)
        // The region button shows the region name, two spaces and an arrow; choosing another entry
        // must relabel it and save the name.
        rule.onNodeWithText("서울  ▾").performClick()
        rule.onNodeWithText("부산").performClick()
        rule.onNodeWithText("부산  ▾").assertExists()
        assertEquals("부산", prefs.weatherRegion)
    }

    @Test
    fun versionTapsAndInfoPagesOpenAndBackReturnsToTheList() {
        show()
        // Six taps must not open the licence page; the seventh tap below does.
        repeat(6) { rule.onNodeWithText("앱 버전").performClick() }
        rule.onNodeWithText("오픈소스 라이선스").assertDoesNotExist()
        rule.onNodeWithText("앱 버전").performClick()
        rule.onNodeWithText("Apache License 2.0 전문", substring = true).assertExists()
        // The back arrow has no size of its own: its picture gives an icon's 24dp.
        rule.onNodeWithContentDescription("뒤로", useUnmergedTree = true).assertWidthIsEqualTo(24.dp)
        rule.onNodeWithContentDescription("뒤로").performClick()
        rule.onNodeWithText("이용약관").performClick()
        rule.onNodeWithText("제1조 (목적)", substring = true).assertExists()
        // System back on an info page only pops the page, so backs stays 0 until the list itself
        // gets a back press.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("개인정보처리방침").performClick()
        rule.onNodeWithText("1. 수집·저장하는 정보", substring = true).assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("앱 버전").assertExists()
        assertEquals(0, backs)
        // On the list, back leaves the settings tab.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(1, backs)
    }

    @Test
    fun backupWritesTheZipAndRestoreBringsADeletedItemBack() = runBlocking {
        // Each test gets a new app and data folder, but OotdDatabase's one instance outlives them: open this test's.
        OotdDatabase.closeInstance()
        // get() opens a new instance over this test's data folder.
        val db = OotdDatabase.get(app)
        val repo = OotdRepository(db.itemDao(), db.outfitDao(), db.wearLogDao())
        // Pictures live under filesDir/items, which shows up in the zip as items/kept.png and
        // items/gone.png.
        val pics = File(app.filesDir, "items").apply { mkdirs() }
        // Distinct bytes per file, so the restored gone.png can be told apart by content.
        val kept = File(pics, "kept.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val gone = File(pics, "gone.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        repo.addItem(Item(photoUri = kept.path, createdAt = 1))
        val goneId = repo.addItem(Item(photoUri = gone.path, createdAt = 2))
        prefs.weatherRegion = "제주" // the preferences file to back up
        // The document the user picks, served as a document provider would.
        val zip = File(app.cacheDir, "picked.zip")
        picker.answer = Uri.parse("content://documents/ootd_backup.zip")
        // Each open gets a new stream over the same file: backup writes picked.zip and restore
        // reads it back.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(picker.answer) { zip.outputStream() }
        shadowOf(app.contentResolver).registerInputStreamSupplier(picker.answer) { zip.inputStream() }
        show()

        rule.onNodeWithText("백업 (내보내기)").performClick()
        // Backup runs asynchronously, so the toast is the signal that it finished; the wait gives
        // up after 10 seconds.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("백업을 저장했어요", ShadowToast.getTextOfLatestToast())
        // single() also asserts that exactly one picker launch took place.
        assertTrue((picker.asked.single() as String).matches(Regex("ootd_backup_\\d{8}\\.zip")))
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        // containsAll lets the zip hold more entries than these four.
        assertTrue(names.containsAll(listOf("db/ootd.db", "items/kept.png", "items/gone.png", "prefs/ootd_prefs.xml")))

        // Removes both the row and its file, so only the restore can bring either back.
        repo.deleteItem(repo.getItem(goneId)!!)
        gone.delete()
        // Cancel must close the confirm dialog without restoring; the dialog title is then checked
        // to be gone.
        rule.onNodeWithText("복원 (가져오기)").performClick()
        rule.onNodeWithText("취소").performClick()
        rule.onNodeWithText("백업 복원").assertDoesNotExist()
        rule.onNodeWithText("복원 (가져오기)").performClick()
        rule.onNodeWithText("가져오기").performClick()
        rule.waitUntil(10_000) { ShadowBackupRestart.restarts == 1 }

        // What a restarted process sees: a fresh database over the restored files.
        val items = OotdDatabase.get(app).itemDao().getAllOnce().map { it.photoUri }
        // Both paths come back as a set, so row order does not matter.
        assertEquals(setOf(kept.path, gone.path), items.toSet())
        assertTrue(gone.readBytes().contentEquals(byteArrayOf(4, 5, 6)))
        // Closes the instance so the next test does not reuse this one.
        OotdDatabase.closeInstance()
    }
}
