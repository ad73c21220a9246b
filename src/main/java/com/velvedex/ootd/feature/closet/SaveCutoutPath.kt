package com.velvedex.ootd.feature.closet

import android.content.Context
import android.graphics.Bitmap

import com.velvedex.ootd.util.ImageProcessor

// Saves the edited cutout and returns the resulting path.
internal suspend fun saveCutoutPath(context: Context, bitmap: Bitmap): String =
    ImageProcessor.saveEditedCutout(context, bitmap)
