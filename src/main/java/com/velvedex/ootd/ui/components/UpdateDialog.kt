/*
 * Shows an update prompt. Once the user confirms, it swaps in a progress dialog while
 * AppUpdate.downloadApk fetches the APK, then passes the file to AppUpdate.installApk. Both
 * dialogs share the remembered downloading and progress state, and the download callback writes
 * progress. A null download or a false install result each show a toast, and every path out of the
 * coroutine ends in onDismiss.
 */
package com.velvedex.ootd.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.util.AppUpdate
import kotlinx.coroutines.launch

@Composable
fun UpdateDialog(info: AppUpdate.UpdateInfo, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The scope is tied to this composable's composition, so leaving composition cancels a
    // download still running in it.
    val scope = rememberCoroutineScope()
    var downloading by remember { mutableStateOf(false) }
    // Writes from the download callback recompose the percentage text and the bar.
    var progress by remember { mutableIntStateOf(0) }

    // While the APK downloads, show a non-dismissable progress dialog instead.
    if (downloading) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            modifier = dialogFrame(),
            title = {},
            text = {
                Column {
                    Text("$progress%")
                    Spacer(Modifier.height(12.dp))
                    // progress is held as 0 to 100, so a value of 40 becomes a 0.4 fill fraction.
                    LinearProgressIndicator(
                        progress = { progress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
        )
        // Returning early keeps the prompt and its download button out of composition while a
        // download runs, so a second download cannot start.
        return
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    downloading = true
                    progress = 0
                    scope.launch {
                        // The lambda receives each progress value reported by downloadApk, and a
                        // null result means there is no file to install.
                        val apk = AppUpdate.downloadApk(context, info.apkUrl) { progress = it }
                        downloading = false
                        if (apk == null) {
                            Toast.makeText(context, "다운로드에 실패했어요", Toast.LENGTH_SHORT).show()
                            onDismiss()
                            return@launch
                        }
                        val ok = AppUpdate.installApk(context, apk)
                        if (!ok) {
                            Toast.makeText(
                                context,
                                "설치를 위해 '이 출처 허용'을 켠 뒤 다시 시도해 주세요",
                                Toast.LENGTH_LONG,
                            ).show()
                        }
                        // Runs after an install attempt whether installApk returned true or false.
                        onDismiss()
                    }
                },
            ) { Text("다운로드") }
        },
        modifier = dialogFrame(),
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("나중에") }
        },
        title = { Text("새 버전 v${info.versionName} 이 있어요") },
        text = { if (info.notes.isNotBlank()) Text(info.notes) },
    )
}
