/*
 * Closes the share prompt and records action 2, which ShareCaptureHandler treats as a gallery
 * save.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState

internal class ChooseGallerySave(
    private val shareAsk: MutableState<Boolean>,
    private val shareAction: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        shareAsk.value = false
        shareAction.value = 2
    }
}
