/*
 * Selects a tab by writing the given index into the shared tab state.
 */
package com.velvedex.ootd.ui

import androidx.compose.runtime.MutableIntState

internal class TabIndexSetter(private val tabState: MutableIntState) : (Int) -> Unit {
    override fun invoke(index: Int) {
        tabState.intValue = index
    }
}
