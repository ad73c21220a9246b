/*
 * Wraps the view model's reset as a no-argument callback.
 */
package com.velvedex.ootd.feature.additem

internal class AddItemScreenResetAction(
    private val viewModel: AddItemViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.reset()
    }
}
