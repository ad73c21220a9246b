/*
 * Writes a backup to the given Uri on the IO dispatcher, then clears the busy flag and shows a
 * success or failure toast.
 */
package com.velvedex.ootd.feature.settings

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.util.BackupManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runExport(
    context: Context,
    uri: Uri,
    exportBusy: MutableState<Boolean>,
) {
    val ok = withContext(Dispatchers.IO) {
        // Any exception from the export counts as a failure instead of propagating.
        runCatching { BackupManager.exportTo(context, uri) }.isSuccess
    }
    exportBusy.value = false
    Toast.makeText(context, if (ok) "백업을 저장했어요" else "백업에 실패했어요", Toast.LENGTH_SHORT).show()
}
