/*
 * Handles the outcome of a batch save: with no saved IDs it reports the message straight away,
 * otherwise it holds the message and IDs in shared state.
 */
package com.velvedex.ootd.feature.additem

import androidx.compose.runtime.MutableState
import kotlin.Pair

internal class AddItemScreenBatchResult(
    private val onSaved: (String) -> Unit,
    private val savedResult: MutableState<Pair<String, List<Long>>?>,
) : (String, List<Long>) -> Unit {
    override fun invoke(msg: String, ids: List<Long>) {
        if (ids.isEmpty()) {
            onSaved(msg)
        } else {
            savedResult.value = msg to ids
        }
    }
}
