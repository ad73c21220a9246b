/*
 * Wraps a state map as a no-argument check that is true while the map holds any key.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.snapshots.SnapshotStateMap

import kotlin.Unit
import kotlin.jvm.functions.Function0

class TextStickerLoadingRemote(private val inFlight: SnapshotStateMap<String, Unit>) : Function0<Boolean> {
    override fun invoke(): Boolean = inFlight.isNotEmpty()
}
