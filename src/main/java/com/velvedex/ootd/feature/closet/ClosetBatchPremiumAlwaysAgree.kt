/*
 * Closes the batch premium dialog after recording standing consent, then requests premium work for
 * the selected items.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class ClosetBatchPremiumAlwaysAgree(
    private val vm: ClosetViewModel,
    private val showBatchPremiumDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With this flag set, closetCutoutCheck requests directly and never reopens the dialog.
        vm.premiumAlwaysAgree = true
        showBatchPremiumDialog.value = false
        vm.requestPremiumForSelected()
    }
}
