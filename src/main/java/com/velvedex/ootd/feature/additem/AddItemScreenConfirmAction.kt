/*
 * Asks the view model to confirm the save and passes it a result handler that either reports the
 * message or keeps the saved IDs pending.
 */
package com.velvedex.ootd.feature.additem

import androidx.compose.runtime.MutableState
import kotlin.Pair

internal class AddItemScreenConfirmAction(
    private val viewModel: AddItemViewModel,
    private val onSaved: (String) -> Unit,
    private val savedResult: MutableState<Pair<String, List<Long>>?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmSave(
            AddItemScreenConfirmResult(onSaved, savedResult)
        )
    }
}
