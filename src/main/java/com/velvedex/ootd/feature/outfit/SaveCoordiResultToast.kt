/*
 * Shows a short toast for a save outcome, using the held context.
 */
package com.velvedex.ootd.feature.outfit

import android.content.Context
import android.widget.Toast

internal class SaveCoordiResultToast(private val context: Context) : Function1<SaveResult, Unit> {
    override fun invoke(result: SaveResult) {
        val msg =
            when (result) {
                SaveResult.SAVED -> "오늘 코디 저장 완료! 기록 탭에서 볼 수 있어요"
                SaveResult.DUPLICATE -> "이미 저장한 코디예요"
                SaveResult.EMPTY -> "표시된 옷이 없어요"
            }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
