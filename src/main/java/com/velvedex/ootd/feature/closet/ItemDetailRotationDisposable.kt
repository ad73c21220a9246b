/*
 * When the effect is disposed, hands a nonzero rotation that was not yet committed to onRotate;
 * zero or committed rotations are dropped, so none is applied twice.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class ItemDetailRotationDisposable(
    private val onRotate: (Int) -> Unit,
    private val pendingRotation: State<Int>,
    private val alreadyCommitted: State<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        if (pendingRotation.value != 0 && !alreadyCommitted.value) {
            onRotate(pendingRotation.value)
        }
    }
}
