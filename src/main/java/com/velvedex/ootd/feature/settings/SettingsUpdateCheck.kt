/*
 * Asks AppUpdate for a newer release and clears the checking flag, then either stores the update
 * it found in manualUpdate or, on null, shows a toast saying the app is current.
 */
package com.velvedex.ootd.feature.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.util.AppUpdate
import com.velvedex.ootd.util.AppUpdate.UpdateInfo

internal suspend fun runUpdateCheck(
    context: Context,
    checking: MutableState<Boolean>,
    manualUpdate: MutableState<UpdateInfo?>,
) {
    val info = AppUpdate.checkForUpdate(context)
    checking.value = false
    if (info != null) {
        manualUpdate.value = info
    } else {
        Toast.makeText(context, "최신 버전이에요", Toast.LENGTH_SHORT).show()
    }
}
