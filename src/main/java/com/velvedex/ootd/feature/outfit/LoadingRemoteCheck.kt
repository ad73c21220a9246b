/*
 * Returns true while inFlight holds any key, meaning some remote sticker image is still loading.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class LoadingRemoteCheck(
    private val inFlight: SnapshotStateMap<String, Unit>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return inFlight.isNotEmpty()
    }
}
