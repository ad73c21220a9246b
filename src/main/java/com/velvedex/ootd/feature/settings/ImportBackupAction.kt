/*
 * Hides the restore confirmation, then opens the launcher with the zip MIME type; the chosen Uri,
 * or null, comes back through the launcher's result callback.
 */
package com.velvedex.ootd.feature.settings

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ImportBackupAction(
    private val importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val restoreConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        restoreConfirm.value = false
        importLauncher.launch(arrayOf("application/zip"))
    }
}
