/*
 * Wraps a single-image picker launcher as a no-argument action; the chosen URI, or null if the
 * user cancels, goes to the launcher's result callback.
 */
package com.velvedex.ootd.feature.additem

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Action to pick one image.
 */
internal class AddItemScreenSinglePickAction(
    private val singlePick: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
    override fun invoke() {
        singlePick.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
