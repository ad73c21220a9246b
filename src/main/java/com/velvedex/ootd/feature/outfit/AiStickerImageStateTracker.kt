/*
 * Tracks whether one sticker image is still loading by keeping its key in a shared snapshot map.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.snapshots.SnapshotStateMap
import coil.compose.AsyncImagePainter

private class AiStickerImageStateTracker(
    private val inFlight: SnapshotStateMap<String, Unit>,
    private val k: String,
) : (AsyncImagePainter.State) -> Unit {
    override fun invoke(s: AsyncImagePainter.State) {
        if (s is AsyncImagePainter.State.Loading) {
            inFlight[k] = Unit
        } else {
            // Success, Error and Empty all clear the key.
            inFlight.remove(k)
        }
    }
}
