package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.util.ImageProcessor

/** Loads the item's photo for editing. */
internal fun loadEditImage(item: Item): Bitmap? = ImageProcessor.loadForEdit(item.photoUri)
