/*
 * Decides what follows a confirmed save: an empty ID list reports the message right away, and any
 * IDs are kept with the message in shared state.
 */
package com.velvedex.ootd.feature.additem

import androidx.compose.runtime.MutableState
import kotlin.Pair

internal class AddItemScreenConfirmResult(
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
