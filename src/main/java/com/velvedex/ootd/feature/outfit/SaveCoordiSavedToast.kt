/*
 * Shows a short toast for a boolean save outcome; false reuses the same message as the EMPTY case
 * of SaveResult.
 */
package com.velvedex.ootd.feature.outfit

import android.content.Context
import android.widget.Toast

internal class SaveCoordiSavedToast(private val context: Context) : Function1<Boolean, Unit> {
    override fun invoke(saved: Boolean) {
        Toast.makeText(
            context,
            if (saved) "콜라주 저장 완료! 기록 탭에서 볼 수 있어요" else "표시된 옷이 없어요",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
