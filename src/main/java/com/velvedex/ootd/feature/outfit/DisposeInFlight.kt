/*
 * Builds a DisposableEffect body that removes k from the shared in-flight map when the effect
 * leaves composition or restarts, so no stale entry lingers.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DisposeInFlight(private val inFlight: SnapshotStateMap<String, Unit>, private val k: String) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = scope.onDispose { inFlight.remove(k); Unit }
}
