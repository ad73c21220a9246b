package com.velvedex.ootd.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** JSON for saved layouts and tabs; unknown keys from other versions are skipped. */
internal val collageJson = Json { ignoreUnknownKeys = true }

/**
 * A saved collage canvas: its elements and the canvas's width-to-height ratio. Stored as JSON in
 * Outfit.layoutJson and in the draft preference.
 */
@Serializable
data class CollageLayout(
    val version: Int,
    val canvasAspect: Float,
    val elements: List<CollageElement>,
) {
    companion object {
        fun encode(layout: CollageLayout): String = collageJson.encodeToString(layout)

        /** Null for null or unreadable input. */
        fun decode(json: String?): CollageLayout? =
            json?.let { runCatching { collageJson.decodeFromString<CollageLayout>(it) }.getOrNull() }
    }
}
