/*
 * Persists UI choices, consent flags and a premium usage counter in one private SharedPreferences
 * file. Every property getter supplies a default when the key is absent, and every setter writes
 * asynchronously with apply(). tryConsumePremiumQuota keeps a counter bound to the local epoch day
 * and resets it when the day changes.
 */
package com.velvedex.ootd.util

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDate
import kotlin.ranges.coerceIn

/** Key-value store for UI state (preset, collage toggle, onboarding). */
class Prefs(context: Context) {
    /**
     * All properties and the quota method read and write this single preferences instance.
     */
    private val sp = context.getSharedPreferences("ootd_prefs", Context.MODE_PRIVATE)

    /**
     * Defaults to false, so a fresh install reads as not yet onboarded.
     */
    var onboardingDone: Boolean
        get() = sp.getBoolean(KEY_ONBOARDING, false)
        set(value) = sp.edit().putBoolean(KEY_ONBOARDING, value).apply()

    /**
     * getString is nullable even with a default, so the elvis guarantees a non-null "ALL".
     */
    var lastPreset: String
        get() = sp.getString(KEY_LAST_PRESET, "ALL") ?: "ALL"
        set(value) = sp.edit().putString(KEY_LAST_PRESET, value).apply()

    var lastCollageMode: Boolean
        get() = sp.getBoolean(KEY_COLLAGE_MODE, false)
        set(value) = sp.edit().putBoolean(KEY_COLLAGE_MODE, value).apply()

    /**
     * Reads -1 when no collage id has been saved.
     */
    var currentCollageId: Long
        get() = sp.getLong(KEY_CURRENT_COLLAGE, -1L)
        set(value) = sp.edit().putLong(KEY_CURRENT_COLLAGE, value).apply()

    /**
     * Assigning null makes putString behave as a remove, so the getter returns null again.
     */
    var collageDraftJson: String?
        get() = sp.getString(KEY_COLLAGE_DRAFT, null)
        set(value) = sp.edit().putString(KEY_COLLAGE_DRAFT, value).apply()

    var collageTabsJson: String?
        get() = sp.getString(KEY_COLLAGE_TABS, null)
        set(value) = sp.edit().putString(KEY_COLLAGE_TABS, value).apply()

    /**
     * Clamped on both read and write: storing 7 saves 4, storing 1 saves 2, and any stored
     * out-of-range value still reads within 2..4.
     */
    var closetColumns: Int
        get() = sp.getInt(KEY_CLOSET_COLUMNS, 2).coerceIn(2, 4)
        set(value) = sp.edit().putInt(KEY_CLOSET_COLUMNS, value.coerceIn(2, 4)).apply()

    var closetSort: String
        get() = sp.getString(KEY_CLOSET_SORT, "BASIC") ?: "BASIC"
        set(value) = sp.edit().putString(KEY_CLOSET_SORT, value).apply()

    /** Saved weather location (region name → coordinates are resolved on demand). */
    var weatherRegion: String
        get() = sp.getString(KEY_WEATHER_REGION, "서울") ?: "서울"
        set(value) = sp.edit().putString(KEY_WEATHER_REGION, value).apply()

    // Premium: "always agree" toggle + per-day quota (limit is effectively infinite).
    var premiumAlwaysAgree: Boolean
        get() = sp.getBoolean(KEY_PREMIUM_AGREE, false)
        set(value) = sp.edit().putBoolean(KEY_PREMIUM_AGREE, value).apply()

    /** Server-processing opt-in. */
    var serverConsent: Boolean
        get() = sp.getBoolean(KEY_SERVER_CONSENT, false)
        set(value) = sp.edit().putBoolean(KEY_SERVER_CONSENT, value).apply()

    /** Returns true and consumes one if under today's premium limit; false when exhausted. */
    fun tryConsumePremiumQuota(): Boolean {
        // LocalDate.now() uses the device's default time zone, so the quota day rolls over at
        // local midnight.
        val today = LocalDate.now().toEpochDay()
        var day = sp.getLong(KEY_PREMIUM_DAY, -1L)
        var count = sp.getInt(KEY_PREMIUM_COUNT, 0)
        // A different stored day, including the -1 default on first use, restarts the count at 0
        // in memory; it is persisted below.
        if (day != today) { day = today; count = 0 }
        // Even when refusing, the current day is written so the stored day stays in step with
        // today.
        if (count >= PREMIUM_DAILY_LIMIT) {
            sp.edit().putLong(KEY_PREMIUM_DAY, day).putInt(KEY_PREMIUM_COUNT, count).apply()
            return false
        }
        // Example: stored day is yesterday with count 5, so this saves today with count 1 and
        // returns true.
        sp.edit().putLong(KEY_PREMIUM_DAY, day).putInt(KEY_PREMIUM_COUNT, count + 1).apply()
        return true
    }

    companion object {
        private const val KEY_ONBOARDING = "onboarding_done"
        private const val KEY_LAST_PRESET = "last_preset"
        private const val KEY_COLLAGE_MODE = "last_collage_mode"
        private const val KEY_CURRENT_COLLAGE = "current_collage_id"
        const val MAX_ITEMS = 1000
        private const val KEY_COLLAGE_DRAFT = "collage_draft_json"
        private const val KEY_COLLAGE_TABS = "collage_tabs_json"
        private const val KEY_CLOSET_COLUMNS = "closet_columns"
        private const val KEY_CLOSET_SORT = "closet_sort"
        private const val KEY_WEATHER_REGION = "weather_region"
        private const val KEY_PREMIUM_AGREE = "premium_always_agree"
        private const val KEY_SERVER_CONSENT = "server_consent"
        private const val KEY_PREMIUM_DAY = "premium_day_epoch"
        private const val KEY_PREMIUM_COUNT = "premium_day_count"
        const val PREMIUM_DAILY_LIMIT = Int.MAX_VALUE // effectively unlimited
    }
}
