/*
 * Uploads a local image to a remote cutout service, polls for the job to finish, downloads the
 * resulting PNG and saves it through ServerCutout.savePng. It returns the saved path with an
 * optional category, or null on any failure. The three network steps run in order on
 * ServerCutout.client, and each one must succeed before the next starts.
 */
package com.velvedex.ootd.util

import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun removeCutout(originalPath: String, context: android.content.Context): ServerCutout.CutResult? {
    // A blank base returns null before any network call.
    val base = "https://cutout.example/api/cut".trimEnd(*charArrayOf()).takeIf { it.isNotBlank() } ?: return null
    return try {
        // 1) 上传 jpeg，取回任务 id
        val jpg = ServerCutout.encodeUploadJpeg(originalPath) ?: run { Log.w("OOTD", "ServerCutout: cannot decode $originalPath"); return null }
        val submit = okhttp3.Request.Builder().url("$base/submit.php").post(
            okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", "up.jpg", jpg.toRequestBody("image/jpeg".toMediaType()))
                .addFormDataPart("token", "").build()
        ).build()
        // A non-2xx submit, an unparseable body or a blank id all return null.
        val id = ServerCutout.client.newCall(submit).execute().use { r -> if (!r.isSuccessful) { Log.w("OOTD", "ServerCutout: submit code=${r.code}"); return null }; runCatching { org.json.JSONObject(r.body?.string() ?: "").optString("", "") }.getOrDefault("").takeIf { it.isNotBlank() } } ?: return null
        // 2) 轮询队列直到本任务 完成（每 1.5s，最多 90s）
        var url: String? = null; var cat: String? = null
        // Each poll waits 1.5 s, so a 90 s deadline allows at most 60 status requests (90000 /
        // 1500).
        val deadline = System.currentTimeMillis() + 90_000L
        while (System.currentTimeMillis() < deadline) {
            val st = okhttp3.Request.Builder().url("$base/status.php?id=$id").get().build()
            val done = ServerCutout.client.newCall(st).execute().use { r ->
                if (!r.isSuccessful) { false } else {
                    // An unparseable status body counts as not done, and polling continues.
                    val j = runCatching { org.json.JSONObject(r.body?.string() ?: "") }.getOrNull() ?: return@use false
                    // When done is true the loop stops even if url is blank, and the url check
                    // below then treats that as a timeout.
                    if (j.optBoolean("done", false)) { url = j.optString("url", "").takeIf { it.isNotBlank() }; cat = j.optString("category", "").takeIf { it.isNotBlank() }; true } else false
                }
            }
            if (done) break
            kotlinx.coroutines.delay(1_500L)
        }
        // A null url means either the deadline passed or the job finished without a url.
        val u = url ?: run { Log.w("OOTD", "ServerCutout: queue timeout id=$id"); return null }
        // 3) 下载 png
        val getIt = okhttp3.Request.Builder().url(u).get().build()
        val png = ServerCutout.client.newCall(getIt).execute().use { r -> if (!r.isSuccessful) null else r.body?.bytes() } ?: return null
        val path = ServerCutout.savePng(context, png)
        Log.d("OOTD", "ServerCutout: queue done ${png.size}${cat}$path")
        ServerCutout.CutResult(path, cat)
    } catch (e: kotlinx.coroutines.CancellationException) { throw e } catch (e: Exception) { Log.w("OOTD", "ServerCutout: failed (${e.message}) → fallback on-device"); null }
}
