package com.velvedex.ootd.util

import com.velvedex.ootd.R
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherTest {
    @Test
    fun currentWeatherIsForTheRegionAskedAndGetsItsIcon() = runBlocking {
        val server = WeatherServer.start()
        try {
            val snap = Weather.current("부산")!!
            val (lat, lon) = 35.18 to 129.08
            val today = LocalDate.now(WeatherServer.offset(lon))
            assertEquals("부산", snap.region)
            assertEquals(WeatherServer.dayMax(lat, today).roundToInt(), snap.hiC)
            assertEquals(WeatherServer.dayMin(lat, today).roundToInt(), snap.loC)
            assertEquals(WeatherServer.weatherCode(lat, lon, today), snap.code)
            // Current temperature swings ±4.5 around the day mean, the same band as min and max.
            assertTrue(snap.tempC in snap.loC!!..snap.hiC!!)
        } finally {
            server.stop(0)
        }
        // 100 is not a listed code and is expected to map to the cloud icon.
        val icons = listOf(0, 3, 48, 63, 81, 73, 86, 95, 100).map(Weather::iconRes)
        assertEquals(listOf(R.drawable.ic_w_sun, R.drawable.ic_w_cloud, R.drawable.ic_w_fog, R.drawable.ic_w_rain,
            R.drawable.ic_w_rain, R.drawable.ic_w_snow, R.drawable.ic_w_snow, R.drawable.ic_w_storm, R.drawable.ic_w_cloud), icons)
    }
}
