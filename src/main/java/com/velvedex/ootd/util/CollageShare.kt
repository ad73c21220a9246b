/*
 * Captures a rectangle of an activity's window into a bitmap, then sends it either to the system
 * share sheet through a FileProvider URI or into MediaStore as a PNG. capture returns its bitmap
 * later through a callback run on the main looper, so sharing or saving is started from that
 * callback. share and saveToGallery each catch exceptions and report failure as false.
 */
package com.velvedex.ootd.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.PixelCopy
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * 화면 일부를 비트맵으로 캡처해 시스템 공유 시트로 전달하거나 갤러리에 저장.
 * 캡처 결과는 콜백으로 전달.
 */
object CollageShare {

    /** PixelCopy 로 화면 일부를 캡처. 실패 시 null. */
    fun capture(activity: Activity, bounds: Rect, onResult: (Bitmap?) -> Unit) {
        // createBitmap rejects a zero or negative size, so an empty rectangle returns null at
        // once.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            onResult(null)
            return
        }
        val bmp = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        // If request throws, the callback is never scheduled, so onResult still runs exactly once.
        val runResult = runCatching {
            PixelCopy.request(
                activity.window,
                bounds,
                bmp,
                { result ->
                    onResult(if (result == PixelCopy.SUCCESS) bmp else null)
                },
                Handler(Looper.getMainLooper()),
            )
        }
        // 요청 자체가 예외로 실패하면 null
        if (runResult.isFailure) onResult(null)
    }

    /** PNG 를 cache/share 폴더에 저장하고 시스템 공유 시트 호출. */
    fun share(context: Context, bmp: Bitmap): Boolean {
        val outcome = runCatching {
            val cacheDir = File(context.cacheDir, "share").apply { mkdirs() }
            // The timestamp gives each share its own file name; files stay in cache/share after
            // sharing.
            val file = File(cacheDir, "coordi_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The authority must match the provider declared as packageName plus ".fileprovider";
            // an exception here leads to the logged false result.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", file,
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this grant the receiving app could not open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "코디 공유"))
        }
        return if (outcome.isSuccess) true else {
            Log.e("OOTD", "share failed: ${outcome.exceptionOrNull()?.message}")
            false
        }
    }

    /**
     * 비트맵을 갤러리(MediaStore 의 Pictures/오늘뭐입지 앨범) 에 저장.
     * 성공하면 true. API 29 미만이면 false.
     */
    fun saveToGallery(context: Context, bmp: Bitmap): Boolean {
        // RELATIVE_PATH in MediaStore exists only from API 29, so older versions return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val outcome = runCatching {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "coordi_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/오늘뭐입지")
            }
            // The return false inside the lambda leaves saveToGallery itself when the insert
            // yields no URI.
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
            ) ?: return false
            context.contentResolver.openOutputStream(uri)?.use { out ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            } ?: return false
        }
        // Any exception thrown during insert or compress makes the result false.
        return outcome.isSuccess
    }
}
