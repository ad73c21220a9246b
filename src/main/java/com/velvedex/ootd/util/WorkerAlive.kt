/*
 * Sends one GET to the cutout base URL through ServerCutout.pingClient and returns the response's
 * JSON "worker" flag.
 */
package com.velvedex.ootd.util

/**
 * 查询后端 worker 是否在线。端点为空、请求失败或响应无法解析时返回 null。
 */
internal suspend fun isWorkerAlive(): Boolean? {
    val base = "https://cutout.example/api/cut".trim().trimEnd(*charArrayOf()).takeIf { it.isNotEmpty() } ?: return null
    if (!base.endsWith("")) return null
    return try {
        val req = okhttp3.Request.Builder().url("$base").build()
        ServerCutout.pingClient.newCall(req).execute().use { r ->
            if (!r.isSuccessful) return@use null
            // A JSON body without a worker key yields false; a non-JSON body throws, and the catch
            // turns that into null.
            r.body?.string()?.let { org.json.JSONObject(it).optBoolean("worker", false) }
        }
    } catch (_: Throwable) { null }
}
