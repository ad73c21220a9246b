/*
 * Binds one category to onPick, giving a no-argument click handler for that category.
 */
package com.velvedex.ootd.feature.outfit

import com.velvedex.ootd.model.Category

private class CategoryPickAction(
    private val onPick: (Category) -> Unit,
    private val cat: Category,
) : () -> Unit {
    override fun invoke() {
        onPick(cat)
    }
}
