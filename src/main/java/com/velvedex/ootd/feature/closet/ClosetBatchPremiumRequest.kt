/*
 * One-time consent path that hides the batch premium dialog and requests premium processing
 * without setting the standing-consent flag.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class ClosetBatchPremiumRequest(
    private val vm: ClosetViewModel,
    private val showBatchPremiumDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBatchPremiumDialog.value = false
        vm.requestPremiumForSelected()
    }
}
