/*
 * Serves as a Compose disposable-effect result: when the effect leaves composition, dispose
 * switches the container's calendar FAB back to INACTIVE.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.DisposableEffectResult
import com.velvedex.ootd.di.AppContainer
import com.velvedex.ootd.di.CalendarFab

internal class CalendarFabResetDisposable(
    private val container: AppContainer,
) : DisposableEffectResult {
    override fun dispose() {
        container.calendarFab.value = CalendarFab.INACTIVE
    }
}
