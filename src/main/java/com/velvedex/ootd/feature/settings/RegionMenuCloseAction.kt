/*
 * Closes the region dropdown by setting the shared open flag to false.
 */
package com.velvedex.ootd.feature.settings

import androidx.compose.runtime.MutableState

internal class RegionMenuCloseAction(
    private val regionOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        regionOpen.value = false
    }
}
