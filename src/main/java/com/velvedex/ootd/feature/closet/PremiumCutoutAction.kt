package com.velvedex.ootd.feature.closet

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.data.Item
import com.velvedex.ootd.util.ServerCutout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry point for a premium cutout. It queues directly once the user has always agreed, otherwise
 * it sets premiumTarget for the consent step.
 */
internal class PremiumCutoutAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val vm: ClosetViewModel,
    private val item: Item,
    private val detail: MutableState<Item?>,
    private val premiumTarget: MutableState<Item?>,
) : Function0<Unit> {
    override fun invoke() {
        // The worker check suspends, so it runs in scope. If scope is cancelled first, nothing
        // happens.
        scope.launch {
            // Check that the cutout worker is up before queueing a premium cutout.
            val available = ServerCutout.workerAlive()
            // Only an explicit false stops here and shows the toast.
            when {
                available == false ->
                    Toast.makeText(
                        context,
                        "정밀 보정 서버(PC)가 지금 꺼져 있어요. 서버를 켠 뒤 다시 시도해 주세요",
                        Toast.LENGTH_LONG,
                    ).show()

                // Any other result (including an unknown one) goes on to the agreement flow.
                vm.premiumAlwaysAgree -> {
                    vm.requestPremiumCutout(item)
                    detail.value = null
                }

                else -> premiumTarget.value = item
            }
        }
    }
}
