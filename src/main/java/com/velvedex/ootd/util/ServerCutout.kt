package com.velvedex.ootd.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.velvedex.ootd.model.Category
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** The cutout server ("정밀 보정"): background removal and category on the server, see removeCutout. */
object ServerCutout {

    /** A server cutout: the saved picture and the category the server reports, if any. */
    data class CutResult(val path: String, val category: String?)

    /** Long timeouts: upload, queue polling and the picture download. */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Short timeouts for the liveness check. */
    val pingClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .build()

    /** Upload size cap on the long side; the original stays on the phone. */
    private const val UPLOAD_LONG_SIDE = 1280

    suspend fun remove(context: Context, path: String): CutResult? =
        withContext(Dispatchers.IO) { removeCutout(path, context) }

    suspend fun workerAlive(): Boolean? = withContext(Dispatchers.IO) { isWorkerAlive() }

    /**
     * The server's category for the photo, or null. The photo is sent only with the user's consent
     * (Prefs.serverConsent); the returned picture is not kept.
     */
    suspend fun classify(context: Context, path: String): Category? {
        if (!Prefs(context).serverConsent) return null
        val cut = remove(context, path) ?: return null
        runCatching { File(cut.path).delete() }
        return Category.entries.firstOrNull { it.name == cut.category }
    }

    /** The photo shrunk to the upload size as JPEG bytes; null when it cannot be decoded. */
    fun encodeUploadJpeg(path: String): ByteArray? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= UPLOAD_LONG_SIDE) sample *= 2
        var bmp = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val longest = maxOf(bmp.width, bmp.height)
        if (longest > UPLOAD_LONG_SIDE) {
            val ratio = UPLOAD_LONG_SIDE.toFloat() / longest
            bmp = Bitmap.createScaledBitmap(bmp, (bmp.width * ratio).toInt(), (bmp.height * ratio).toInt(), true)
        }
        return ByteArrayOutputStream().use { out ->
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.toByteArray()
        }
    }

    /** Writes the server's PNG beside the other item files and returns its path. */
    fun savePng(context: Context, bytes: ByteArray): String {
        val dir = File(context.filesDir, "items").apply { mkdirs() }
        val file = File(dir, "srv_${UUID.randomUUID()}.png")
        file.writeBytes(bytes)
        return file.absolutePath
    }
}
