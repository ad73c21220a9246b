/*
 * Dismiss callback for the batch premium dialog that only hides it and requests nothing.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class ClosetBatchPremiumDismiss(private val showBatchPremiumDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showBatchPremiumDialog.value = false }
}
