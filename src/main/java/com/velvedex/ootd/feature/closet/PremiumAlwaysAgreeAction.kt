/*
 * Accepts premium cutouts for good: sets the always-agree flag, which lets PremiumCutoutAction
 * skip the prompt, requests this target's cutout, and clears prompt and detail.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item

internal class PremiumAlwaysAgreeAction(
    private val vm: ClosetViewModel,
    private val target: Item,
    private val premiumTarget: MutableState<Item?>,
    private val detail: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        vm.premiumAlwaysAgree = true
        vm.requestPremiumCutout(target)
        premiumTarget.value = null
        detail.value = null
    }
}
