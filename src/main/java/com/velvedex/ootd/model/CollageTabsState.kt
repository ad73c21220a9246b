package com.velvedex.ootd.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/** Every collage tab and the index of the one shown, kept in prefs (collageTabsJson). */
@Serializable
data class CollageTabsState(
    val tabs: List<CollageTabState>,
    val current: Int,
) {
    fun encode(): String = collageJson.encodeToString(this)

    companion object {
        /** Null for null or unreadable input. */
        fun decode(json: String?): CollageTabsState? =
            json?.let { runCatching { collageJson.decodeFromString<CollageTabsState>(it) }.getOrNull() }
    }
}
