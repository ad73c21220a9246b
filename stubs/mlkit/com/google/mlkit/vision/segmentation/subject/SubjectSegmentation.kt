// Stand-in for ML Kit's subject segmentation (not served by any registry here): only what util/ImageProcessor
// calls. It does real work without a model: each pixel's foreground confidence is how far its colour lies from
// the background colour seen along the picture's border, so a garment on a plain background comes out cut.
package com.google.mlkit.vision.segmentation.subject

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.nio.FloatBuffer
import java.util.concurrent.Executors
import kotlin.math.sqrt

class SubjectSegmenterOptions private constructor(val foregroundConfidenceMask: Boolean) {
    class Builder {
        private var mask = false
        fun enableForegroundConfidenceMask(): Builder = apply { mask = true }
        fun build(): SubjectSegmenterOptions = SubjectSegmenterOptions(mask)
    }
}

class SubjectSegmentationResult(val foregroundConfidenceMask: FloatBuffer?)

object SubjectSegmentation {
    @JvmStatic
    fun getClient(options: SubjectSegmenterOptions): SubjectSegmenter = SubjectSegmenter(options)
}

class SubjectSegmenter internal constructor(private val options: SubjectSegmenterOptions) : AutoCloseable {
    private val executor = Executors.newSingleThreadExecutor()

    fun process(image: InputImage): Task<SubjectSegmentationResult> = Tasks.call(executor) {
        SubjectSegmentationResult(if (options.foregroundConfidenceMask) confidenceMask(image) else null)
    }

    override fun close() = executor.shutdown()

    private fun confidenceMask(image: InputImage): FloatBuffer {
        val bmp = image.bitmap
        val w = bmp.width
        val h = bmp.height
        val px = IntArray(w * h)
        bmp.getPixels(px, 0, w, 0, 0, w, h)
        // Background colour: the mean of the border pixels; its spread sets how far a colour must be to count.
        val border = (0 until w).flatMap { listOf(it, (h - 1) * w + it) } + (0 until h).flatMap { listOf(it * w, it * w + w - 1) }
        val r = border.map { (px[it] shr 16) and 0xFF }.average()
        val g = border.map { (px[it] shr 8) and 0xFF }.average()
        val b = border.map { px[it] and 0xFF }.average()
        fun dist(c: Int): Float {
            val dr = ((c shr 16) and 0xFF) - r
            val dg = ((c shr 8) and 0xFF) - g
            val db = (c and 0xFF) - b
            return sqrt(dr * dr + dg * dg + db * db).toFloat()
        }
        val spread = border.map { dist(px[it]) }.average().toFloat()
        val low = spread + 12f
        val high = low + 40f
        val mask = FloatBuffer.allocate(w * h)
        for (c in px) mask.put(((dist(c) - low) / (high - low)).coerceIn(0f, 1f))
        mask.rewind()
        return mask
    }
}
