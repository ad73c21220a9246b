/*
 * Fills a shared cache of alpha maps, keyed by photo URI, for the collage's item elements. The
 * loading runs on the default dispatcher, so it stays off the caller's thread.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class AlphaMapPreloader(
    private val elements: List<CollageElement>,
    private val photoUriOf: (CollageElement) -> String?,
    private val alphaMaps: SnapshotStateMap<String, AlphaMap>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            for (el in elements) {
                if (el.type != ElementType.ITEM) continue
                val uri = photoUriOf(el) ?: continue
                // Elements that share a URI are loaded once, because each result is stored before
                // the next element is checked.
                if (alphaMaps.containsKey(uri)) continue
                // A null result is not stored, so that URI is tried again on the next run.
                val map = loadAlphaMap(uri) ?: continue
                alphaMaps[uri] = map
            }
        }
    }
}
