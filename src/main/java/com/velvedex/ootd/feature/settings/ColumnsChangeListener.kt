/*
 * Applies a new closet column count to three places in order: the local Compose state, the stored
 * preference and the container's shared value.
 */
package com.velvedex.ootd.feature.settings

import androidx.compose.runtime.MutableIntState

import com.velvedex.ootd.di.AppContainer
import com.velvedex.ootd.util.Prefs

internal class ColumnsChangeListener(
    private val prefs: Prefs,
    private val container: AppContainer,
    private val columns: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        columns.intValue = value
        prefs.closetColumns = value
        container.closetColumns.value = value
    }
}
