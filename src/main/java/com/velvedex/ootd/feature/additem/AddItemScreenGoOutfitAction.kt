/*
 * Clears the pending save result, then hands the saved item IDs, fixed at construction, to the
 * outfit callback.
 */
package com.velvedex.ootd.feature.additem

import androidx.compose.runtime.MutableState
import kotlin.Pair

internal class AddItemScreenGoOutfitAction(
    private val onGoOutfit: (List<Long>) -> Unit,
    private val ids: List<Long>,
    private val savedResult: MutableState<Pair<String, List<Long>>?>,
) : () -> Unit {
    override fun invoke() {
        savedResult.value = null
        onGoOutfit(ids)
    }
}
