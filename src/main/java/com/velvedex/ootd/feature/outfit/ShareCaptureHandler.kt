/*
 * Handles the bitmap from a collage capture: it clears the capturing flag, then shares or saves
 * the image depending on action, and reports failures with a toast.
 */
package com.velvedex.ootd.feature.outfit

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.util.CollageShare

internal class ShareCaptureHandler(
    private val context: Context,
    private val action: Int,
    private val capturing: MutableState<Boolean>,
) : (Bitmap?) -> Unit {
    override fun invoke(bmp: Bitmap?) {
        // Cleared first so the flag resets on every path, including a failed capture.
        capturing.value = false
        if (bmp == null) {
            Toast.makeText(context, "이미지 캡처에 실패했어요", Toast.LENGTH_SHORT).show()
            return
        }
        // Any action other than 1 or 2 does nothing beyond the reset.
        if (action == 1) {
            if (!CollageShare.share(context, bmp)) Toast.makeText(
                context,
                "공유에 실패했어요",
                Toast.LENGTH_SHORT
            ).show()
        } else if (action == 2) {
            val ok = CollageShare.saveToGallery(context, bmp)
            Toast.makeText(
                context,
                if (ok) "갤러리(사진첩)에 저장했어요" else "이 기기에서는 갤러리 저장을 지원하지 않아요",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
