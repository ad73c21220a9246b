/*
 * Calls AppUpdate directly against a local UpdateServer. fetch reads the update info, and
 * downloadApk saves the apk while reporting percentages; it returns null for a path the server
 * does not serve. After the server stops, fetch throws IOException while checkForUpdate returns
 * null.
 */
package com.velvedex.ootd.util

import UpdateServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun downloadReportsProgressAndFailuresGiveNull() = runBlocking {
        val server = UpdateServer.start(7, "1.0.7", "")
        try {
            val info = AppUpdate.fetch(app)!!
            val seen = mutableListOf<Int>()
            // The callback collects each reported percent; the test needs more than one of them,
            // with 100 last.
            val apk = AppUpdate.downloadApk(app, info.apkUrl) { seen += it }!!
            assertEquals(UpdateServer.APK_SIZE.toLong(), apk.length())
            assertTrue(seen.size > 1)
            assertEquals(100, seen.last())
            // The suffix gives a URL the server does not serve.
            assertNull(AppUpdate.downloadApk(app, info.apkUrl + ".missing") {})
        } finally {
            server.stop(0)
        }
        // No server: fetch throws, the check on start gets null.
        assertThrows(IOException::class.java) { runBlocking { AppUpdate.fetch(app) } }
        assertNull(AppUpdate.checkForUpdate(app))
    }
}
