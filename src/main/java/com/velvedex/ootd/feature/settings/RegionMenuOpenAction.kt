/*
 * Opens the region dropdown by setting the shared open flag to true.
 */
package com.velvedex.ootd.feature.settings

import androidx.compose.runtime.MutableState

internal class RegionMenuOpenAction(
    private val regionOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        regionOpen.value = true
    }
}
