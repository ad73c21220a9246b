/*
 * Writes each reported size into boxSizeState so readers of that state see the box's latest
 * measured size.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class BoxSizeChangeAction(
    private val boxSizeState: MutableState<IntSize>,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        boxSizeState.value = size
    }
}
