/*
 * Suspends to check the precision-correction server, then shows a warning toast, requests premium
 * processing, or opens the consent dialog.
 */
package com.velvedex.ootd.feature.closet

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.velvedex.ootd.util.ServerCutout

/** 정밀 보정 서버가 꺼져 있으면 알리고, 아니면 바로 요청하거나 동의 다이얼로그를 띄운다. */
internal suspend fun closetCutoutCheck(
    context: Context,
    vm: ClosetViewModel,
    showBatchPremiumDialog: MutableState<Boolean>,
) {
    val alive = ServerCutout.workerAlive()
    when {
        // Only an explicit false result stops here, and any other value falls through to the
        // consent checks.
        alive == false ->
            Toast.makeText(
                context,
                "정밀 보정 서버(PC)가 지금 꺼져 있어요. 서버를 켠 뒤 다시 시도해 주세요",
                Toast.LENGTH_LONG,
            ).show()
        vm.premiumAlwaysAgree -> vm.requestPremiumForSelected()
        else -> showBatchPremiumDialog.value = true
    }
}
