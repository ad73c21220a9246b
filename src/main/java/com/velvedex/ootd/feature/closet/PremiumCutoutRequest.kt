/*
 * Confirms a single premium cutout: requests it for the target, then clears the premium prompt and
 * closes the detail, without setting the always-agree flag.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class PremiumCutoutRequest(
    private val vm: ClosetViewModel,
    private val target: Item,
    private val premiumTarget: MutableState<Item?>,
    private val detail: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        vm.requestPremiumCutout(target)
        premiumTarget.value = null
        detail.value = null
    }
}
