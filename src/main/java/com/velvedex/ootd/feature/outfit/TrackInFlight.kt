package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.snapshots.SnapshotStateMap
import coil.compose.AsyncImagePainter

// Marks [k] as in flight while its image is loading.
internal class TrackInFlight(private val inFlight: SnapshotStateMap<String, Unit>, private val k: String) : (AsyncImagePainter.State) -> Unit {
    override fun invoke(s: AsyncImagePainter.State) {
        // Any state other than Loading ends the mark; repeated sets or removes of k are harmless.
        if (s is AsyncImagePainter.State.Loading) {
            inFlight[k] = Unit
        } else {
            inFlight.remove(k)
        }
    }
}
