/*
 * Share-dialog confirm callback: hides the question and sets the pending action to 1, which the
 * capture effect in CollageMode reacts to.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState

internal class ChooseShareSheet(
    private val shareAsk: MutableState<Boolean>,
    private val shareAction: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        shareAsk.value = false
        // Action 1 makes ShareCaptureHandler share the captured image.
        shareAction.value = 1
    }
}
