/*
 * Applies a picked category: the view model updates the item, then the detail state gets a copy
 * carrying the category's name.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category

internal class CategoryPickAction(
    private val vm: ClosetViewModel,
    private val item: Item,
    private val detail: MutableState<Item?>,
) : Function1<Category, Unit> {
    override fun invoke(category: Category) {
        vm.updateCategory(item, category)
        detail.value = item.copy(category = category.name)
    }
}
