/*
 * Wraps a multi-image picker launcher as a plain no-argument action, so the screen can trigger it
 * like any click handler.
 */
package com.velvedex.ootd.feature.additem

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Action to pick several images.
 */
internal class AddItemScreenBatchPickAction(
    private val batchPick: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {
    override fun invoke() {
        // ImageOnly hides videos, and the list of picked URIs goes to the launcher's own result
        // callback.
        batchPick.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
