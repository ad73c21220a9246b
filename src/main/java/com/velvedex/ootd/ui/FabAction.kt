/*
 * Routes a floating action button press according to the currently selected tab.
 */
package com.velvedex.ootd.ui

import androidx.compose.runtime.MutableIntState
import com.velvedex.ootd.di.AppContainer

internal class FabAction(
    private val onAdd: () -> Unit,
    private val container: AppContainer,
    private val tabState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // tabState must hold a valid Tab ordinal, or this lookup throws. Outfit and calendar
        // presses emit container signals with tryEmit.
        when (Tab.entries[tabState.intValue]) {
            Tab.CLOSET -> onAdd()
            Tab.OUTFIT -> container.coordiSaveSignal.tryEmit(Unit)
            Tab.CALENDAR -> container.calendarFabSignal.tryEmit(Unit)
            Tab.SETTINGS -> onAdd()
            else -> Unit
        }
    }
}
