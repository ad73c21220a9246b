/*
 * Restores a backup from a URI off the main thread, then clears the busy flag and shows a toast on
 * failure.
 */
package com.velvedex.ootd.feature.settings

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.util.BackupManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 백업을 IO 스레드에서 복원하고, 끝나면 진행 상태를 해제하며 실패 시 토스트를 띄운다 */
internal suspend fun importBackup(context: Context, uri: Uri, importBusy: MutableState<Boolean>) {
    val err = withContext(Dispatchers.IO) {
        // runCatching turns any thrown exception into a value, so the busy flag below is still
        // cleared when the restore fails.
        runCatching { BackupManager.importFrom(context, uri) }.exceptionOrNull()
    }
    importBusy.value = false
    if (err != null) Toast.makeText(context, "복원에 실패했어요", Toast.LENGTH_SHORT).show()
}
