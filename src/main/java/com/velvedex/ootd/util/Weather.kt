/*
 * Fetches current temperature, weather code and today's high/low from the Open-Meteo forecast
 * endpoint on the IO dispatcher, and keeps one snapshot for 30 minutes. The region name selects
 * coordinates from REGIONS; an unknown name uses the first entry's coordinates but keeps the
 * requested name. iconRes turns a snapshot's code into a drawable.
 */
package com.velvedex.ootd.util

import androidx.annotation.DrawableRes
import com.velvedex.ootd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** Current weather via Open-Meteo (no API key). Cached per region for 30 minutes. */
object Weather {

    /**
     * at is the wall-clock fetch time in milliseconds, used for cache age; hiC and loC are null
     * when the daily data is missing.
     */
    data class Snapshot(
        val tempC: Int, val hiC: Int?, val loC: Int?,
        val code: Int, val region: String, val at: Long,
    )

    /** region key → (lat, lon). */
    val REGIONS: List<Pair<String, Pair<Double, Double>>> = listOf(
        "서울" to (37.57 to 126.98),
        "인천" to (37.46 to 126.71),
        "수원" to (37.26 to 127.03),
        "대전" to (36.35 to 127.38),
        "대구" to (35.87 to 128.60),
        "부산" to (35.18 to 129.08),
        "울산" to (35.54 to 129.31),
        "광주" to (35.16 to 126.85),
        "제주" to (33.50 to 126.53),
    )

    @Volatile private var cache: Snapshot? = null
    /**
     * Five-second connect and read timeouts bound how long current() waits before failing to null.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()

    /** Fetch today's weather for [region]. Returns null on any failure. */
    suspend fun current(region: String): Snapshot? = withContext(Dispatchers.IO) {
        // 30 × 60,000 = 1,800,000 ms, so a snapshot fetched 20 minutes ago for the same region is
        // returned with no network call.
        cache?.let { if (it.region == region && System.currentTimeMillis() - it.at < 30 * 60_000) return@withContext it }
        val (lat, lon) = REGIONS.firstOrNull { it.first == region }?.second ?: REGIONS.first().second
        // Network, IO and JSON exceptions all end as null through getOrNull, and the cache is left
        // unchanged.
        runCatching {
            // forecast_days=1 asks for a single day, so the daily arrays are read at index 0.
            val url = "https://api.open-meteo.com/v1/forecast?latitude=$lat&longitude=$lon" +
                "&current=temperature_2m,weather_code&daily=temperature_2m_max,temperature_2m_min" +
                "&forecast_days=1&timezone=auto"
            // use closes the response; a non-2xx status yields null without touching the cache.
            client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                val root = JSONObject(resp.body!!.string())
                val cur = root.getJSONObject("current")
                // current is required and its absence throws, while daily is optional; optDouble
                // gives NaN when a value is absent, which is then turned into null.
                val daily = root.optJSONObject("daily")
                // roundToInt rounds ties upward, e.g. 12.5 becomes 13; a missing weather_code
                // defaults to 3, which maps to the cloud icon.
                val snap = Snapshot(
                    tempC = cur.getDouble("temperature_2m").roundToInt(),
                    hiC = daily?.optJSONArray("temperature_2m_max")?.optDouble(0)?.takeUnless { it.isNaN() }?.roundToInt(),
                    loC = daily?.optJSONArray("temperature_2m_min")?.optDouble(0)?.takeUnless { it.isNaN() }?.roundToInt(),
                    code = cur.optInt("weather_code", 3),
                    region = region,
                    at = System.currentTimeMillis(),
                )
                // The cache is replaced only on a successful parse, so a failure leaves the
                // previous snapshot in place.
                cache = snap
                snap
            }
        }.getOrNull()
    }

    /** Map WMO weather code → simple icon. 0-1=sun, 2-3=cloud, 45/48=fog, 51-67/80-82=rain, 71-77/85-86=snow, 95-99=storm. */
    @DrawableRes
    fun iconRes(code: Int): Int = when (code) {
        // Codes outside every listed range, such as 4 or 90, fall through to the cloud icon.
        0, 1 -> R.drawable.ic_w_sun
        2, 3 -> R.drawable.ic_w_cloud
        45, 48 -> R.drawable.ic_w_fog
        in 51..67, in 80..82 -> R.drawable.ic_w_rain
        in 71..77, in 85..86 -> R.drawable.ic_w_snow
        in 95..99 -> R.drawable.ic_w_storm
        else -> R.drawable.ic_w_cloud
    }
}
