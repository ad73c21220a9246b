/*
 * Forwards a chosen category to the view model as a reusable callback object.
 */
package com.velvedex.ootd.feature.additem

import com.velvedex.ootd.model.Category

internal class AddItemScreenCategoryChange(
    private val viewModel: AddItemViewModel,
) : (Category) -> Unit {
    override fun invoke(category: Category) {
        viewModel.updateCategory(category)
    }
}
