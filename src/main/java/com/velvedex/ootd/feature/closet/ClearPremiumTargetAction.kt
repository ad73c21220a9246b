/*
 * Dismisses the premium cutout prompt by clearing the item held in the premium target state.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class ClearPremiumTargetAction(
    private val premiumTarget: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        premiumTarget.value = null
    }
}
