/*
 * Confirms app exit by hiding the exit dialog and then finishing the host activity.
 */
package com.velvedex.ootd.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState

internal class ExitAppAction(
    private val context: Context,
    private val showExitDialogState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * If the context is not an Activity, the dialog still closes but nothing finishes.
     */
    override fun invoke() {
        showExitDialogState.value = false
        (context as? Activity)?.finish()
    }
}
