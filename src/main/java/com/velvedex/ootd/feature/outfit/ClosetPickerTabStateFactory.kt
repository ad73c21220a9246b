/*
 * Each invocation returns an independent Compose mutable Int state initialised to 0.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ClosetPickerTabStateFactory : Function0<MutableState<Int>> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
