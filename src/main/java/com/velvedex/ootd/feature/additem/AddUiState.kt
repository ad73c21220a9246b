/*
 * Models the add-item flow as one state at a time: idle, importing with a message, confirming an
 * import, or a finished batch.
 */
package com.velvedex.ootd.feature.additem

import com.velvedex.ootd.model.Category
import com.velvedex.ootd.util.RawImport

sealed interface AddUiState {
    data object Idle : AddUiState
    data class Importing(val message: String) : AddUiState
    /**
     * Pairs a raw import with its category while the user confirms it.
     */
    data class Confirm(val raw: RawImport, val category: Category) : AddUiState
    data class BatchDone(val count: Int) : AddUiState
}
