/*
 * Closes the share prompt without picking an action, leaving shareAction unchanged.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState

internal class DismissShareAsk(
    private val shareAsk: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareAsk.value = false
    }
}
