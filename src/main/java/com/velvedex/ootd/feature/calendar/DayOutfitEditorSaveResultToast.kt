/*
 * Reports a save result in a short toast, choosing the edited message or the nothing-marked
 * message from the flag.
 */
package com.velvedex.ootd.feature.calendar

import android.content.Context
import android.widget.Toast

internal class DayOutfitEditorSaveResultToast(
    private val context: Context,
    private val onClose: () -> Unit,
) : Function1<Boolean, Unit> {
    override fun invoke(saved: Boolean) {
        Toast
            .makeText(
                context,
                if (saved) "코디를 수정했어요" else "표시된 옷이 없어요",
                Toast.LENGTH_SHORT,
            ).show()
        // Only a successful save closes the editor; on false it stays open so the user can keep
        // editing.
        if (saved) onClose()
    }
}
