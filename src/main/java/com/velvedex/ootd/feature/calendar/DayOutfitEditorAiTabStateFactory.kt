/*
 * Creates a fresh Compose state holding a tab index that starts at 0.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DayOutfitEditorAiTabStateFactory : Function0<MutableState<Int>> {
    override fun invoke() = mutableStateOf(0)
}
