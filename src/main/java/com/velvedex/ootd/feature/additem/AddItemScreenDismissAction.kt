/*
 * Clears the pending save result first, then reports the message given at construction through
 * onSaved.
 */
package com.velvedex.ootd.feature.additem

import androidx.compose.runtime.MutableState
import kotlin.Pair

internal class AddItemScreenDismissAction(
    private val onSaved: (String) -> Unit,
    private val msg: String,
    private val savedResult: MutableState<Pair<String, List<Long>>?>,
) : () -> Unit {
    override fun invoke() {
        savedResult.value = null
        onSaved(msg)
    }
}
