/*
 * Applies the chosen sort option through the view model, then closes the sort menu.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

internal class ClosetSortItemClick(
    private val viewModel: ClosetViewModel,
    private val sortOption: ClosetSort,
    private val sortMenuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {

                            viewModel.setSort(sortOption); sortMenuOpen.value = false

    }

}
