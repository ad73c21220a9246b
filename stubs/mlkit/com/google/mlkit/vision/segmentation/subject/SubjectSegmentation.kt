// Stand-in for ML Kit's subject segmentation (not served by any registry here): only what util/ImageProcessor
// calls. It does real work without a model: each pixel's foreground confidence is how far its colour lies from
// the background colour seen along the picture's border (fitted as a gentle gradient, robust to a garment that
// touches the edges), so a garment on a plain background comes out cut.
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
        val border = (0 until w).flatMap { listOf(it, (h - 1) * w + it) } + (0 until h).flatMap { listOf(it * w, it * w + w - 1) }
        val bg = BackgroundModel(px, w, h, border)
        // Background noise: the lower quartile of the border's distances from the model (background even when a
        // garment covers part of the border); a colour must lie clearly beyond it to count as subject.
        val noise = border.map { bg.dist(px[it], it) }.sorted().let { it[it.size / 4] }
        val low = 3 * noise + 6f
        val high = low + 18f
        val mask = FloatBuffer.allocate(w * h)
        for (i in px.indices) mask.put(((bg.dist(px[i], i) - low) / (high - low)).coerceIn(0f, 1f))
        mask.rewind()
        return mask
    }
}

/**
 * The background colour at each pixel: per channel a plane (a + b·x + c·y, so a light falloff across the picture is
 * background too) fitted to the border pixels. The fit is repeated on the border pixels that lie nearest the previous
 * one, so a garment touching the picture's edges (less than half the border) does not pull it.
 */
private class BackgroundModel(private val px: IntArray, private val w: Int, h: Int, border: List<Int>) {
    private val sx = 1f / maxOf(1, w - 1)
    private val sy = 1f / maxOf(1, h - 1)
    private val coef = Array(3) { ch -> floatArrayOf(border.map { channel(px[it], ch).toFloat() }.sorted()[border.size / 2], 0f, 0f) }

    init {
        repeat(4) { round ->
            val d = border.map { dist(px[it], it) }
            val sorted = d.sorted()
            // First the nearer half of the border, then every pixel within a few times the background's noise.
            val cut = if (round < 3) sorted[d.size / 2] else maxOf(3 * sorted[d.size / 4], 6f)
            val inliers = border.filterIndexed { k, _ -> d[k] <= cut }
            if (inliers.size >= 3) for (ch in 0..2) fit(inliers, ch)?.let { coef[ch] = it }
        }
    }

    private fun channel(c: Int, ch: Int) = (c shr (16 - 8 * ch)) and 0xFF

    fun dist(c: Int, i: Int): Float {
        val x = i % w * sx
        val y = i / w * sy
        var sum = 0f
        for (ch in 0..2) {
            val d = channel(c, ch) - (coef[ch][0] + coef[ch][1] * x + coef[ch][2] * y)
            sum += d * d
        }
        return sqrt(sum)
    }

    /** Least squares plane through the channel's values at [points] (Cramer's rule on the normal equations). */
    private fun fit(points: List<Int>, ch: Int): FloatArray? {
        var n = 0.0; var sxx = 0.0; var sxy = 0.0; var syy = 0.0; var sX = 0.0; var sY = 0.0
        var sv = 0.0; var svx = 0.0; var svy = 0.0
        for (p in points) {
            val x = (p % w * sx).toDouble(); val y = (p / w * sy).toDouble(); val v = channel(px[p], ch).toDouble()
            n++; sX += x; sY += y; sxx += x * x; sxy += x * y; syy += y * y; sv += v; svx += v * x; svy += v * y
        }
        fun det(a: Double, b: Double, c: Double, d: Double, e: Double, f: Double, g: Double, h: Double, k: Double) =
            a * (e * k - f * h) - b * (d * k - f * g) + c * (d * h - e * g)
        val m = det(n, sX, sY, sX, sxx, sxy, sY, sxy, syy)
        if (kotlin.math.abs(m) < 1e-9) return null
        return floatArrayOf(
            (det(sv, sX, sY, svx, sxx, sxy, svy, sxy, syy) / m).toFloat(),
            (det(n, sv, sY, sX, svx, sxy, sY, svy, syy) / m).toFloat(),
            (det(n, sX, sv, sX, sxx, svx, sY, sxy, svy) / m).toFloat(),
        )
    }
}
