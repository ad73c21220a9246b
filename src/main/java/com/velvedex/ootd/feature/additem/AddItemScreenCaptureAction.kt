/*
 * Starts a camera capture into a new URI and remembers that URI so the result handler can find the
 * photo.
 */
package com.velvedex.ootd.feature.additem

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.velvedex.ootd.util.createCaptureUri

internal class AddItemScreenCaptureAction(
    private val context: Context,
    private val captureUri: MutableState<Uri?>,
    private val takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
): () -> Unit {
    override fun invoke() {
        val uri = createCaptureUri(context)
        // Stored before launching, because the take-photo contract returns only a success flag and
        // not the URI.
        captureUri.value = uri
        takePhoto.launch(uri)
    }
}
