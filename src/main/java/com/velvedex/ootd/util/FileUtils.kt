package com.velvedex.ootd.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.util.UUID

/** FileProvider uri for a new capture file in the cache dir. */
fun createCaptureUri(context: Context): Uri {
    // mkdirs() result is ignored, so an existing directory is fine.
    val dir = File(context.cacheDir, "captures").apply { mkdirs() }
    val file = File(dir, "cap_${UUID.randomUUID()}.jpg")
    // This returns a uri for a file that does not exist yet; the random UUID name keeps captures
    // from overwriting each other.
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}
