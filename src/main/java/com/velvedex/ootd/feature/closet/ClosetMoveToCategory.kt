/*
 * Moves the selection into one fixed category and closes the move sheet.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.model.Category

internal class ClosetMoveToCategory(
    private val vm: ClosetViewModel,
    private val category: Category,
    private val showMoveSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The category is set before clearSelection, because clearing first would leave nothing
        // selected to move.
        vm.setCategoryForSelected(category); vm.clearSelection(); showMoveSheet.value = false
    }
}
