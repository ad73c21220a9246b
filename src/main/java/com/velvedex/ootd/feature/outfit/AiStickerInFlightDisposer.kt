/*
 * Supplies a disposable effect whose cleanup removes one key from the shared in-flight map.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateMap

private class AiStickerInFlightDisposer(
    private val inFlight: SnapshotStateMap<String, Unit>,
    private val k: String,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        object : DisposableEffectResult {
            override fun dispose() {
                // Runs when the effect leaves composition, so a load dropped while still Loading
                // does not stay marked.
                inFlight.remove(k)
            }
        }
}
