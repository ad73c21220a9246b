// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common): only what util/ImageProcessor calls.
// The served vision-common needs ML Kit's runtime context for its logging, which nothing here starts.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap, rotationDegrees)
    }
}
