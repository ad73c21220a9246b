package com.velvedex.ootd.feature.outfit.collage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads garment alpha maps off the main thread. */
internal object AlphaIO {
    /** The photo's alpha map (see the top-level [loadAlphaMap]), decoded on the IO dispatcher; null on failure. */
    suspend fun loadAlphaMap(photoUri: String): AlphaMap? =
        withContext(Dispatchers.IO) { com.velvedex.ootd.feature.outfit.collage.loadAlphaMap(photoUri) }
}
