package com.velvedex.ootd.feature.outfit.collage

/**
 * A garment's silhouette as an alpha raster, used to test whether a pixel of the garment is opaque.
 */
class AlphaMap(
    val w: Int,                       // bitmap raster width
    val h: Int,                       // bitmap raster height
    private val alpha: ByteArray,     // raster-indexed [y*w + x], 0..255
    val srcAspect: Float,             // aspect ratio of the source image
    ) {
    /** Alpha (0..255) at raster pixel (px, py); 0 if out of range. */
    fun alphaAt(px: Int, py: Int): Int =
        if (px in 0..<w && py in 0..<h) alpha[py * w + px].toInt() and 0xFF else 0
}
