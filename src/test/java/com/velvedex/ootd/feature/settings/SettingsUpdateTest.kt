/*
 * Runs the settings screen's update check against a local UpdateServer. The newer-version test
 * follows the flow from the check button to the version message and release notes. Its first
 * download is refused while the package manager disallows installs; after installs are allowed,
 * the download ends in a VIEW intent for the apk through the FileProvider. checkAndWaitFor presses
 * the check button and waits until the expected text shows up either as a toast or as a node. Each
 * test stops its own server in a finally block, so a failed assert does not leave it running.
 */
package com.velvedex.ootd.feature.settings

import UpdateServer
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.forgetFileProviderRoots
import com.velvedex.ootd.ui.theme.OotdTheme
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SettingsUpdateTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule(ComponentActivity::class.java, StandardTestDispatcher())
    /**
     * Runs before each test; the install Uri asserted below is built from the file-provider roots.
     */
    @Before fun freshFileRoots() = forgetFileProviderRoots()
    private val app = ApplicationProvider.getApplicationContext<OotdApp>()

    private fun checkAndWaitFor(text: String) {
        rule.onNodeWithText("업데이트 확인").performClick()
        // Either form counts because the result may arrive as a toast or on the screen; the wait
        // gives up after 10 seconds.
        rule.waitUntil(10_000) {
            ShadowToast.getTextOfLatestToast() == text || rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun newerVersionIsShownDownloadedAndHandedToTheInstaller() {
        // Serves version code 7 with its name and release notes.
        val server = UpdateServer.start(7, "1.0.7", "사진 정리가 빨라졌어요")
        try {
            rule.setContent { OotdTheme { SettingsContent(onBack = {}, bottomPad = 0.dp) } }
            checkAndWaitFor("새 버전 v1.0.7 이 있어요")
            rule.onNodeWithText("사진 정리가 빨라졌어요").assertExists()
            // Installs from this app are not allowed yet: the message, and nothing handed over.
            rule.onNodeWithText("다운로드").performClick()
            rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "설치를 위해 '이 출처 허용'을 켠 뒤 다시 시도해 주세요" }
            // Null means no activity was started by the refused download.
            assertNull(shadowOf(app).nextStartedActivity)

            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            // The check runs again so that the message and the download button are back on screen.
            checkAndWaitFor("새 버전 v1.0.7 이 있어요")
            rule.onNodeWithText("다운로드").performClick()
            // peek waits without consuming the intent; the next line takes it.
            rule.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals("content://com.velvedex.ootd.fileprovider/updates/ootd-update.apk", install.data.toString())
            // The cached file must match the served size, so the whole body was written.
            assertEquals(UpdateServer.APK_SIZE.toLong(), File(app.cacheDir, "updates/ootd-update.apk").length())
            rule.onNodeWithText("새 버전 v1.0.7 이 있어요").assertDoesNotExist()
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun noNewerVersionIsSaidSo() {
        // Version code 6 must count as not newer, so no download is offered.
        val server = UpdateServer.start(6, "1.0.6", "")
        try {
            rule.setContent { OotdTheme { SettingsContent(onBack = {}, bottomPad = 0.dp) } }
            checkAndWaitFor("최신 버전이에요")
            rule.onNodeWithText("다운로드").assertDoesNotExist()
        } finally {
            server.stop(0)
        }
    }
}
