/*
 * Turns clothing photos into stored wardrobe images. importOriginal decodes a picked image, saves
 * it as a JPEG in the app's items folder and guesses a Category from ML Kit image labels. cutout
 * later reloads that file and removes the background with ML Kit subject segmentation, then either
 * saves a transparent WEBP or falls back to the original when the result looks over-removed. Mask
 * cleanup runs in a fixed order: border fill, alpha ramp, hole clearing, closing, hanger trim. The
 * other public functions rotate, square-crop, load, tidy and save edited images, and every file
 * decode goes through power-of-two sampling and toSoftware.
 */
package com.velvedex.ootd.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.palette.graphics.Palette
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import com.velvedex.ootd.model.Category
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.FloatBuffer
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no state apart from constants, and each call builds and closes its own ML Kit client, so
 * the functions can be called independently.
 */
object ImageProcessor {

    private const val TAG = "OOTD"

    /** Longest side cap for segmentation input and sampled decoding. */
    private const val MAX_LONG_SIDE = 2048

    /** Confidence at or above which a pixel is fully opaque. */
    private const val SOFT_FULL = 0.5f

    /** Below this foreground confidence a pixel counts as hard background. */
    private const val HARD_BG_THRESHOLD = 0.1f

    /** Enclosed low-confidence regions that are this dark, this unsaturated and at least this large get cleared. */
    private const val HOLE_MAX_LUMA = 110

    /**
     * Limit on a hole's average saturation, where a pixel's saturation is (max - min) / max of its
     * RGB channels, from 0 for greys to 1.
     */
    private const val HOLE_MAX_SAT = 0.2f

    /**
     * Hole size as a share of all pixels; in a 2048 x 1536 input of 3,145,728 pixels a region
     * needs at least 15,729 of them.
     */
    private const val HOLE_MIN_AREA_RATIO = 0.005f

    /** Radius for closing the subject mask. */
    private const val MORPH_RADIUS = 1

    /** Minimum sampled bbox area ratio; below it the cutout counts as over-removed. */
    private const val MIN_BBOX_RATIO = 0.15f

    /** Hanger trim removes at most this fraction of the image height. */
    private const val MAX_TRIM_RATIO = 0.25f

    /** Top rows narrower than this fraction of the widest row count as hanger. */
    private const val BODY_WIDTH_RATIO = 0.45f

    /** Minimum alpha > 25 ratio at stride 4; below it the subject was clearly lost. */
    private const val MIN_OPAQUE_RATIO = 0.1f

    /**
     * Runs a dummy segmentation so the Subject Segmentation model is ready before first use.
     * Failures are ignored.
     */
    fun warmUp() {
        // Exceptions thrown while building the client or starting the task are swallowed here; an
        // asynchronous result only reaches the completion listener, which logs and closes the
        // client on success or failure alike.
        runCatching {
            val options = SubjectSegmenterOptions.Builder()
                .enableForegroundConfidenceMask()
                .build()
            val client = SubjectSegmentation.getClient(options)
            // A blank 64 x 64 bitmap is enough to start the segmenter, and its result is not read.
            val dummy = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
            client.process(InputImage.fromBitmap(dummy, 0))
                .addOnCompleteListener { Log.d(TAG, "segmentation warm-up done (model ready)"); client.close() }
        }
    }

    suspend fun importOriginal(context: Context, uri: Uri): RawImport {
        Log.d(TAG, "importOriginal uri=$uri")
        // decodeFromUri throws on unreadable input, so nothing is saved in that case.
        val bmp = decodeFromUri(context, uri)
        // The original is stored before classification, so the saved file exists even when
        // labelling fails.
        val origPath = saveJpeg(context, bmp, "orig_${UUID.randomUUID()}.jpg")
        // Labelling runs on a software copy, and a failure of the labelling task, which classify
        // rethrows, falls back to Category.TOP.
        val category = runCatching {
            classify(InputImage.fromBitmap(bmp.toSoftware(), 0))
        }.onFailure { Log.w(TAG, "classify failed: ${it.message}") }.getOrDefault(Category.TOP)
        Log.d(TAG, "importOriginal category=$category path=$origPath")
        if (!bmp.isRecycled) bmp.recycle()
        return RawImport(origPath, category)
    }

    /**
     * Returns the cutout path, its colour and a flag that is true when the original photo is used
     * instead of a segmented cutout.
     */
    suspend fun cutout(context: Context, originalPath: String): CutoutResult {
        Log.d(TAG, "cutout start path=$originalPath")
        // An undecodable original throws, unlike the segmentation failures below, which only lead
        // to the fallback.
        val src = decodeFileSampled(originalPath)
            ?: error("cannot decode original: $originalPath")
        val bmp = src.toSoftware()

        val segmented: Bitmap? = try {
            segmentWithMask(bmp)
        } catch (oom: OutOfMemoryError) {
            Log.w(TAG, "segment OOM → fallback to original"); System.gc(); null
        } catch (e: Exception) {
            Log.w(TAG, "segment failed: ${e.message}"); null
        }

        val degraded = segmented == null || isOverRemoved(segmented)
        if (segmented != null && degraded) Log.w(TAG, "cutout over-removed → fallback to original")

        val cutPath: String
        val color: String?

        if (degraded) {
            // Fall back to the original photo.
            cutPath = originalPath
            // On the fallback the colour comes from the full photo, and the returned path is the
            // original file itself, so no new file is written.
            color = runCatching { dominantColor(bmp) }.getOrNull()
            if (segmented != null && !segmented.isRecycled) segmented.recycle()
        } else {
            // The colour is read from the cutout's visible pixels before it is saved and recycled.
            color = runCatching { dominantColor(segmented!!) }.getOrNull()
            cutPath = saveWebp(context, segmented!!, "cut_${UUID.randomUUID()}.webp")
            if (!segmented.isRecycled) segmented.recycle()
        }
        // toSoftware returns the same instance for non-hardware bitmaps, so the identity check
        // stops src from being recycled twice.
        if (!bmp.isRecycled && bmp !== src) bmp.recycle()
        if (!src.isRecycled) src.recycle()
        if (!degraded) Log.d(TAG, "cutout done path=$cutPath color=$color")
        return CutoutResult(cutPath, color, degraded)
    }

    /** Segments the subject and returns a bitmap with the cleaned-up confidence mask applied as alpha. */
    private suspend fun segmentWithMask(srcIn: Bitmap): Bitmap {
        val src = downscaleIfNeeded(srcIn)
        // Bridges the ML Kit task into the coroutine: the success listener resumes with the mask,
        // or with an error when none was produced, the failure listener resumes with the task's
        // exception, and both close the client.
        val mask = suspendCancellableCoroutine<FloatBuffer> { cont ->
            val client = SubjectSegmentation.getClient(
                SubjectSegmenterOptions.Builder()
                    .enableForegroundConfidenceMask()
                    .build()
            )
            client.process(InputImage.fromBitmap(src, 0))
                .addOnSuccessListener { r ->
                    val m = r.foregroundConfidenceMask
                    if (m != null) cont.resume(m) else cont.resumeWithException(IllegalStateException("no confidence mask"))
                    client.close()
                }
                .addOnFailureListener { client.close(); cont.resumeWithException(it) }
        }

        val w = src.width; val h = src.height
        val total = w * h
        val pixels = IntArray(total)
        // The pixels are read once and used twice: as the colour source for hole statistics, then
        // rewritten in place with the final alpha.
        src.getPixels(pixels, 0, w, 0, 0, w, h)

        val alpha = IntArray(total)
        // Confidences become 0-255 integers, e.g. 0.5 gives 127 and 0.09 gives 22; if the buffer
        // holds fewer values than there are pixels, the rest read as 0.
        mask.rewind()
        for (i in 0 until total) {
            alpha[i] = if (mask.remaining() > 0) (mask.get() * 255f).toInt() else 0
        }

        // One array the size of the pixel count serves both fills; a pixel is marked before it is
        // pushed and is never pushed twice, so the array never runs out.
        val stack = IntArray(total); var sp: Int

        // Flood-fill low-confidence background from the image border.
        val bg = BooleanArray(total)
        // Seeds every border pixel with a value under 25; corner pixels are reached by both loops,
        // and the bg check keeps them from being pushed twice.
        sp = 0
        for (x in 0 until w) {
            val bot = (h - 1) * w + x
            if (alpha[x] < 25 && !bg[x]) { bg[x] = true; stack[sp++] = x }
            if (alpha[bot] < 25 && !bg[bot]) { bg[bot] = true; stack[sp++] = bot }
        }
        for (y in 0 until h) {
            val l = y * w; val r = l + w - 1
            if (alpha[l] < 25 && !bg[l]) { bg[l] = true; stack[sp++] = l }
            if (alpha[r] < 25 && !bg[r]) { bg[r] = true; stack[sp++] = r }
        }
        // Depth-first fill over 4-connected neighbours through values under 25; the x and y guards
        // stop it from wrapping across row ends.
        while (sp > 0) {
            val p = stack[--sp]
            val x = p % w; val y = p / w
            if (x > 0)      { val n = p - 1; if (!bg[n] && alpha[n] < 25) { bg[n] = true; stack[sp++] = n } }
            if (x < w - 1)  { val n = p + 1; if (!bg[n] && alpha[n] < 25) { bg[n] = true; stack[sp++] = n } }
            if (y > 0)      { val n = p - w; if (!bg[n] && alpha[n] < 25) { bg[n] = true; stack[sp++] = n } }
            if (y < h - 1)  { val n = p + w; if (!bg[n] && alpha[n] < 25) { bg[n] = true; stack[sp++] = n } }
        }

        // Border-connected background is transparent; confidences from 25 up to 127 ramp to
        // alpha 0-255; everything else is opaque.
        val alphaOut = IntArray(total)
        for (i in 0 until total) {
            // Example: a value of 76 gives (76 - 25) / 102 * 255 = 127.5, truncated to 127. Values
            // under 25 that the border fill did not reach end up opaque here, and the hole pass
            // below may still clear them.
            alphaOut[i] = when {
                bg[i] -> 0
                alpha[i] >= 127 || alpha[i] < 25 -> 255
                else -> ((alpha[i] - 25).toFloat() / (127 - 25) * 255f).toInt().coerceIn(0, 255)
            }
        }

        // Clear enclosed low-confidence regions that are large, dark and unsaturated.
        val visited = BooleanArray(total)
        // Each seed is an unvisited pixel under 25 that is not joined to the border, which are
        // exactly the pixels the step above made opaque; each 4-connected region of them is
        // gathered once.
        for (seed in 0 until total) {
            if (visited[seed] || bg[seed] || alpha[seed] >= 25) continue
            var satSum = 0f; var lumaSum = 0L; var size = 1
            // Here the stack array acts as a queue: head walks it while size grows, so afterwards
            // stack[0 until size] lists exactly the region's pixels for clearing.
            stack[0] = seed; visited[seed] = true; var head = 0
            while (head < size) {
                val p = stack[head++]
                val x = p % w; val y = p / w
                val c = pixels[p]
                val r = (c ushr 16) and 0xFF; val g = (c ushr 8) and 0xFF; val b = c and 0xFF
                // Luma uses integer weights 299, 587 and 114 per thousand; a grey of 100, 100, 100
                // gives 100, which is under HOLE_MAX_LUMA.
                lumaSum += ((r * 299 + g * 587 + b * 114) / 1000).toLong()
                val mx = maxOf(r, g, b); val mn = minOf(r, g, b)
                satSum += if (mx == 0) 0f else (mx - mn).toFloat() / mx
                if (x > 0)      { val n = p - 1; if (!visited[n] && !bg[n] && alpha[n] < 25) { visited[n] = true; stack[size++] = n } }
                if (x < w - 1)  { val n = p + 1; if (!visited[n] && !bg[n] && alpha[n] < 25) { visited[n] = true; stack[size++] = n } }
                if (y > 0)      { val n = p - w; if (!visited[n] && !bg[n] && alpha[n] < 25) { visited[n] = true; stack[size++] = n } }
                if (y < h - 1)  { val n = p + w; if (!visited[n] && !bg[n] && alpha[n] < 25) { visited[n] = true; stack[size++] = n } }
            }
            val avgLuma = (lumaSum / size).toInt()
            val avgSat = satSum / size
            // All three tests must pass: a 20,000-pixel region of a 3,145,728-pixel image (ratio
            // 0.0064) with average luma 60 and saturation 0.1 is cleared, while the same region in
            // a strong colour stays opaque.
            if (size.toFloat() / total >= HOLE_MIN_AREA_RATIO && avgLuma < HOLE_MAX_LUMA && avgSat < HOLE_MAX_SAT) {
                for (i in 0 until size) alphaOut[stack[i]] = 0
            }
        }

        // Close small gaps in the subject mask.
        val subject = BooleanArray(total)
        // Any non-zero alpha counts as subject, faint ramp values included.
        for (i in 0 until total) subject[i] = alphaOut[i] > 0
        // Dilating and then eroding with the same window is a morphological closing, which fills
        // gaps such as a one-pixel hole inside the subject.
        val closed = erode(dilate(subject, w, h, MORPH_RADIUS), w, h, MORPH_RADIUS)
        // Only pixels that the closing adds change, and they become fully opaque; soft edge values
        // are kept, and nothing is removed even where erosion shrinks the subject at the image
        // border.
        for (i in 0 until total) if (!subject[i] && closed[i]) alphaOut[i] = 255

        // Hanger trim: clear the narrow rows above the garment body.
        val widths = IntArray(h)
        // Measures each row's span from its leftmost to its rightmost visible pixel, gaps
        // included, and notes the first row that has any.
        var maxW = 0; var firstRow = -1
        for (y in 0 until h) {
            var lo = w; var hi = -1; val base = y * w
            for (x in 0 until w) if (alphaOut[base + x] > 0) { if (x < lo) lo = x; if (x > hi) hi = x }
            val rowW = if (hi < 0) 0 else hi - lo + 1
            widths[y] = rowW
            if (rowW > maxW) maxW = rowW
            if (rowW > 0 && firstRow < 0) firstRow = y
        }
        if (maxW > 0 && firstRow >= 0) {
            val bodyThr = (maxW * BODY_WIDTH_RATIO).toInt()
            var bodyTop = firstRow
            // Walks down to the first row at least 45% as wide as the widest. Example: a widest
            // row of 400 gives a threshold of 180; if rows 10-59 are a 20-pixel hook and row 60 is
            // 300 wide, bodyTop is 60 and the span is 50.
            while (bodyTop < h && widths[bodyTop] < bodyThr) bodyTop++
            val hangerPx = bodyTop - firstRow
            // Rows are cleared only when something lies above the body and the narrow span is at
            // most a quarter of the height, 200 rows for an 800-row image, so the example above is
            // trimmed; clearing from row 0 is harmless because the rows above firstRow are already
            // empty.
            if (bodyTop in 1 until h && hangerPx <= (h * MAX_TRIM_RATIO).toInt()) {
                for (y in 0 until bodyTop) for (x in 0 until w) alphaOut[y * w + x] = 0
                Log.d(TAG, "hanger trim: rows<$bodyTop removed (span=$hangerPx, maxW=$maxW)")
            }
        }

        for (i in 0 until total) {
            val a = alphaOut[i]
            // A pixel with alpha 0 is written as all zeros rather than keeping invisible colour;
            // any other pixel keeps its RGB under the new alpha.
            pixels[i] = if (a <= 0) 0 else (a shl 24) or (pixels[i] and 0xFFFFFF)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        // Only a bitmap made by downscaleIfNeeded is recycled, because the caller still owns
        // srcIn; the cutout is smaller than the input whenever it was downscaled.
        if (src !== srcIn && !src.isRecycled) src.recycle()
        return out
    }

    /**
     * Keeps the aspect ratio, e.g. 4000 x 3000 becomes 2048 x 1536, and returns the same instance
     * when no scaling is needed, which callers test by identity.
     */
    private fun downscaleIfNeeded(src: Bitmap): Bitmap {
        val longest = maxOf(src.width, src.height)
        if (longest <= MAX_LONG_SIDE) return src
        val ratio = MAX_LONG_SIDE.toFloat() / longest
        return Bitmap.createScaledBitmap(
            src, (src.width * ratio).toInt().coerceAtLeast(1),
            (src.height * ratio).toInt().coerceAtLeast(1), true
        )
    }

    /**
     * Separable binary dilation over a (2r + 1) square: a horizontal pass marks pixels with any
     * set pixel within r columns, then a vertical pass over that result does the same for rows;
     * positions outside the image are skipped, so they count as unset.
     */
    private fun dilate(src: BooleanArray, w: Int, h: Int, r: Int): BooleanArray {
        val tmp = BooleanArray(src.size); val out = BooleanArray(src.size)
        for (y in 0 until h) {
            val row = y * w
            for (x in 0 until w) {
                var v = false
                for (dx in -r..r) {
                    val xx = x + dx
                    if (xx !in 0 until w) continue
                    if (src[row + xx]) { v = true; break }
                }
                tmp[row + x] = v
            }
        }
        for (x in 0 until w) for (y in 0 until h) {
            var v = false
            for (dy in -r..r) {
                val yy = y + dy
                if (yy !in 0 until h) continue
                if (tmp[yy * w + x]) { v = true; break }
            }
            out[y * w + x] = v
        }
        return out
    }

    /**
     * Mirror of dilate with the same two passes, but a pixel stays set only if its whole window is
     * set; positions outside the image count as unset, so set pixels within r of an edge are
     * always cleared.
     */
    private fun erode(src: BooleanArray, w: Int, h: Int, r: Int): BooleanArray {
        val tmp = BooleanArray(src.size); val out = BooleanArray(src.size)
        for (y in 0 until h) {
            val row = y * w
            for (x in 0 until w) {
                var v = true
                for (dx in -r..r) {
                    val xx = x + dx
                    if (xx !in 0 until w) { v = false; break }
                    if (!src[row + xx]) { v = false; break }
                }
                tmp[row + x] = v
            }
        }
        for (x in 0 until w) for (y in 0 until h) {
            var v = true
            for (dy in -r..r) {
                val yy = y + dy
                if (yy !in 0 until h) { v = false; break }
                if (!tmp[yy * w + x]) { v = false; break }
            }
            out[y * w + x] = v
        }
        return out
    }

    /**
     * Samples every fourth pixel each way, 62,500 samples for 1000 x 1000, counting alpha above 25
     * and their bounding box. It reports over-removal when under 10% of samples are visible or the
     * box covers under 15% of the image, e.g. a 350 x 400 box in 1000 x 1000 gives 0.14; an empty
     * bitmap counts too.
     */
    private fun isOverRemoved(bmp: Bitmap): Boolean {
        var opaque = 0; var total = 0
        var minX = bmp.width; var maxX = -1; var minY = bmp.height; var maxY = -1
        val w = bmp.width; val h = bmp.height
        for (y in 0 until h step 4) {
            for (x in 0 until w step 4) {
                total++
                val alpha = (bmp.getPixel(x, y) ushr 24) and 0xFF
                if (alpha > 25) {
                    opaque++
                    if (x < minX) minX = x; if (y < minY) minY = y
                    if (x > maxX) maxX = x; if (y > maxY) maxY = y
                }
            }
        }
        if (total == 0) return true
        val opaqueRatio = opaque.toFloat() / total
        val bboxRatio = if (maxX < 0) 0f else ((maxX - minX + 1).toFloat() * (maxY - minY + 1) / (w.toFloat() * h))
        Log.d(TAG, "overRemoved? opaque=$opaqueRatio bbox=$bboxRatio")
        return opaqueRatio < MIN_OPAQUE_RATIO || bboxRatio < MIN_BBOX_RATIO
    }

    /**
     * Labels are sorted by confidence, highest first, and lowercased before matching, and the
     * labeler is closed on success and on failure.
     */
    private suspend fun classify(input: InputImage): Category = suspendCancellableCoroutine { cont ->
        val labeler = ImageLabeling.getClient(ImageLabelerOptions.DEFAULT_OPTIONS)
        labeler.process(input)
            .addOnSuccessListener { labels ->
                val texts = labels.sortedByDescending { it.confidence }
                    .map { it.text.lowercase() }
                cont.resume(mapLabelsToCategory(texts))
                labeler.close()
            }
            .addOnFailureListener {
                labeler.close()
                cont.resumeWithException(it)
            }
    }

    /** Maps labels, highest confidence first, to a category; earlier checks win. Defaults to TOP. */
    internal fun mapLabelsToCategory(labels: List<String>): Category {
        // Labels are tried in order, and each is tested against the groups from shoes down to tops
        // by substring, so the first label that hits any group decides. Example: ['dress shirt']
        // matches 'dress' before 'shirt' is tested, giving DRESS; ['jacket', 'shirt'] gives OUTER
        // from the first label.
        for (l in labels) {
            when {
                l.contains("shoe") || l.contains("footwear") || l.contains("sneaker")
                        || l.contains("boot") || l.contains("sandal") -> return Category.SHOES
                l.contains("hat") || l.contains("cap") || l.contains("headgear")
                        || l.contains("helmet") -> return Category.HAT
                l.contains("bag") || l.contains("handbag") || l.contains("tote")
                        || l.contains("purse") || l.contains("backpack")
                        || l.contains("luggage") || l.contains("satchel") -> return Category.BAG

                l.contains("jewellery") || l.contains("jewelry") || l.contains("necklace")
                        || l.contains("bracelet") || l.contains("earring") || l.contains("ring")
                        || l.contains("watch") || l.contains("sunglasses") || l.contains("glasses")
                        || l.contains("headband") || l.contains("hair")
                        || l.contains("scarf") || l.contains("belt")
                        || l.contains("fashion accessory") || l.contains("accessory") -> return Category.ACCESSORY

                l.contains("dress") || l.contains("gown")
                        || l.contains("one-piece") -> return Category.DRESS
                l.contains("trousers") || l.contains("jeans") || l.contains("pants")
                        || l.contains("shorts") || l.contains("skirt") -> return Category.BOTTOM
                l.contains("coat") || l.contains("jacket") || l.contains("outerwear")
                        || l.contains("blazer") -> return Category.OUTER
                l.contains("shirt") || l.contains("top") || l.contains("sweater")
                        || l.contains("t-shirt") || l.contains("blouse") -> return Category.TOP
            }
        }
        // Reached when no label contains any listed word, which includes an empty list.
        return Category.TOP
    }

    /**
     * Returns a '#RRGGBB' string, e.g. 0xFF3366CC gives '#3366CC', or null when no pixel has alpha
     * above 25 or Palette finds no dominant, vibrant or muted swatch.
     */
    private fun dominantColor(bitmap: Bitmap): String? {
        // Palette ignores alpha, so a cutout's cleared background would count as black: only the
        // visible pixels are handed to it, as one row.
        val soft = bitmap.toSoftware()
        val px = IntArray(soft.width * soft.height).also { soft.getPixels(it, 0, soft.width, 0, 0, soft.width, soft.height) }
        // The visible pixels are moved to the front of the same array.
        var n = 0
        for (p in px) if ((p ushr 24) > 25) px[n++] = p
        if (n == 0) return null
        // Only the first n entries become the one-row bitmap; clearFilters stops Palette's default
        // filters from dropping near-black and near-white colours.
        val palette = Palette.from(Bitmap.createBitmap(px, 0, n, n, 1, Bitmap.Config.ARGB_8888)).clearFilters().generate()
        val swatch = palette.dominantSwatch ?: palette.vibrantSwatch ?: palette.mutedSwatch
        return swatch?.rgb?.let { "#%06X".format(0xFFFFFF and it) }
    }

    /**
     * Both branches write WebP, which keeps the alpha channel; the lossless format constant exists
     * only from API 30 (R), and older versions use WEBP at quality 100.
     */
    private fun compressAlpha(bmp: Bitmap, out: OutputStream) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bmp.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out)
        } else {
            @Suppress("DEPRECATION")
            bmp.compress(Bitmap.CompressFormat.WEBP, 100, out)
        }
    }

    private fun saveWebp(context: Context, bitmap: Bitmap, name: String): String {
        // Files go to an 'items' folder in app-private storage, created if missing, under the
        // caller's name; callers keep the absolute path.
        val dir = File(context.filesDir, "items").apply { mkdirs() }
        val file = File(dir, name)
        FileOutputStream(file).use { compressAlpha(bitmap.toSoftware(), it) }
        return file.absolutePath
    }

    private fun saveJpeg(context: Context, bitmap: Bitmap, name: String): String {
        val dir = File(context.filesDir, "items").apply { mkdirs() }
        val file = File(dir, name)
        // JPEG has no alpha channel; here it stores only imported originals, at quality 92.
        FileOutputStream(file).use { bitmap.toSoftware().compress(Bitmap.CompressFormat.JPEG, 92, it) }
        return file.absolutePath
    }

    /**
     * Rotates the image at [path] and saves it as a new file next to it. Returns the rotated path; null on failure.
     * Result saved as WEBP or JPEG by suffix.
     */
    fun rotateFile(path: String, degrees: Int, maxLongSide: Int = MAX_LONG_SIDE): String? {
        // Decoding and scaling follow the same path as the other editors: sampled decode, software
        // copy, then a cap on the long side.
        val src = decodeFileSampled(path) ?: return null
        var bmp = src.toSoftware()
        val longest = maxOf(bmp.width, bmp.height)
        if (longest > maxLongSide && longest > 0) {
            val ratio = maxLongSide.toFloat() / longest
            bmp = Bitmap.createScaledBitmap(
                bmp, (bmp.width * ratio).toInt().coerceAtLeast(1),
                (bmp.height * ratio).toInt().coerceAtLeast(1), true,
            )
        }
        val rotated = runCatching {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            // createBitmap sizes the output to the rotated bounds, so 90 degrees swaps the sides,
            // e.g. 2048 x 1536 becomes 1536 x 2048, while other angles enlarge the canvas.
            Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
        }.getOrNull() ?: return null
        val parent = File(path).parentFile ?: return null
        // PNG and WEBP sources become a WEBP with alpha under 'rot_', and any other source becomes
        // a JPEG under 'rotj_'; the source file is left in place.
        val prefix = if (path.endsWith(".png", true) || path.endsWith(".webp", true)) "rot_" else "rotj_"
        val target = File(parent, "$prefix${UUID.randomUUID()}${if (path.endsWith(".png", true) || path.endsWith(".webp", true)) ".webp" else ".jpg"}")
        return runCatching {
            FileOutputStream(target).use {
                if (path.endsWith(".png", true) || path.endsWith(".webp", true)) compressAlpha(rotated, it)
                else rotated.compress(Bitmap.CompressFormat.JPEG, 92, it)
            }
            target.absolutePath
        }.getOrNull()
    }

    /**
     * Crops to the box of pixels with alpha above 16, pads it by 6% of its longer side and centres
     * it on a transparent square saved as a new WEBP next to the source. For an opaque JPEG the
     * box is the whole image. Returns null on decode failure, fully transparent input or write
     * failure.
     */
    fun cropSquareAlign(path: String, maxLongSide: Int = 1280): String? {
        val src = decodeFileSampled(path) ?: return null
        var bmp = src.toSoftware()
        val longest = maxOf(bmp.width, bmp.height)
        if (longest > maxLongSide && longest > 0) {
            val ratio = maxLongSide.toFloat() / longest
            bmp = Bitmap.createScaledBitmap(
                bmp, (bmp.width * ratio).toInt().coerceAtLeast(1),
                (bmp.height * ratio).toInt().coerceAtLeast(1), true,
            )
        }
        val w = bmp.width; val h = bmp.height
        if (w <= 0 || h <= 0) return null

        val pixels = IntArray(w * h)
        bmp.getPixels(pixels, 0, w, 0, 0, w, h)
        var minX = w; var maxX = -1; var minY = h; var maxY = -1
        for (y in 0 until h) {
            val base = y * w
            for (x in 0 until w) {
                val a = (pixels[base + x] ushr 24) and 0xFF
                if (a > 16) {
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
            }
        }
        if (maxX < minX) return null

        val bw = maxX - minX + 1; val bh = maxY - minY + 1
        // Example: a 300 x 500 box gives pad 30 and side 560; offX is 130 - minX and offY is 30 -
        // minY, so the box's top-left corner lands at (130, 30).
        val pad = (maxOf(bw, bh) * 0.06f).toInt()
        val side = maxOf(bw, bh) + pad * 2
        val dst = IntArray(side * side)
        val offX = (side - bw) / 2 - minX
        val offY = (side - bh) / 2 - minY
        // Only the box is copied, and the rest of dst stays 0, which is transparent.
        for (y in minY..maxY) for (x in minX..maxX) {
            dst[(y + offY) * side + (x + offX)] = pixels[y * w + x]
        }
        val out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        out.setPixels(dst, 0, side, 0, 0, side, side)

        val parent = File(path).parentFile ?: return null
        val target = File(parent, "sq_${UUID.randomUUID()}.webp")
        return runCatching {
            FileOutputStream(target).use { compressAlpha(out, it) }
            target.absolutePath
        }.getOrNull()
    }

    /** Mutable software ARGB_8888 copy, long side capped at [maxLongSide]. null on fail. */
    fun loadForEdit(path: String, maxLongSide: Int = 1280): Bitmap? {
        val src = decodeFileSampled(path) ?: return null
        var bmp = src.toSoftware()
        val longest = maxOf(bmp.width, bmp.height)
        if (longest > maxLongSide && longest > 0) {
            val ratio = maxLongSide.toFloat() / longest
            bmp = Bitmap.createScaledBitmap(
                bmp, (bmp.width * ratio).toInt().coerceAtLeast(1),
                (bmp.height * ratio).toInt().coerceAtLeast(1), true,
            )
        }
        // copy always makes a new bitmap, so the caller can draw on it without touching the
        // decoded instance.
        return bmp.copy(Bitmap.Config.ARGB_8888, true)
    }

    /** Saves [bmp] as a new WEBP file under items. Returns path. */
    fun saveEditedCutout(context: Context, bmp: Bitmap): String =
        saveWebp(context, bmp, "edit_${UUID.randomUUID()}.webp")

    /**
     * Hanger trim, then tight alpha crop + 6% pad + square.
     * Returns software ARGB_8888. On empty bbox, returns a copy of the trimmed pixels.
     */
    fun autoTidy(src: Bitmap): Bitmap {
        val bmp = src.toSoftware()
        val w = bmp.width; val h = bmp.height
        // An empty bitmap is returned as given rather than copied.
        if (w <= 0 || h <= 0) return src
        val pixels = IntArray(w * h)
        bmp.getPixels(pixels, 0, w, 0, 0, w, h)

        // Uses the same row-width hanger scan as segmentWithMask, counting any non-zero alpha as
        // visible, and trims without logging.
        val widths = IntArray(h)
        var maxRowW = 0; var firstRow = -1
        for (y in 0 until h) {
            var lo = w; var hi = -1; val base = y * w
            for (x in 0 until w) if (((pixels[base + x] ushr 24) and 0xFF) > 0) { if (x < lo) lo = x; if (x > hi) hi = x }
            val rowW = if (hi < 0) 0 else hi - lo + 1
            widths[y] = rowW
            if (rowW > maxRowW) maxRowW = rowW
            if (rowW > 0 && firstRow < 0) firstRow = y
        }
        if (maxRowW > 0 && firstRow >= 0) {
            val bodyThr = (maxRowW * BODY_WIDTH_RATIO).toInt()
            var bodyTop = firstRow
            while (bodyTop < h && widths[bodyTop] < bodyThr) bodyTop++
            if (bodyTop in 1 until h && bodyTop - firstRow <= (h * MAX_TRIM_RATIO).toInt()) {
                for (y in 0 until bodyTop) for (x in 0 until w) pixels[y * w + x] = 0
            }
        }

        var minX = w; var maxX = -1; var minY = h; var maxY = -1
        for (y in 0 until h) {
            val base = y * w
            for (x in 0 until w) {
                // The crop box uses alpha above 16, a stricter test than the trim scan, so faint
                // pixels do not widen the box.
                if (((pixels[base + x] ushr 24) and 0xFF) > 16) {
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
            }
        }
        // When nothing is visible, the trimmed pixels come back at full size in a new bitmap.
        if (maxX < minX) {
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            return out
        }

        val bw = maxX - minX + 1; val bh = maxY - minY + 1
        val pad = (maxOf(bw, bh) * 0.06f).toInt()
        val side = maxOf(bw, bh) + pad * 2
        val dst = IntArray(side * side)
        val offX = (side - bw) / 2 - minX
        val offY = (side - bh) / 2 - minY
        for (y in minY..maxY) for (x in minX..maxX) {
            dst[(y + offY) * side + (x + offX)] = pixels[y * w + x]
        }
        val out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        out.setPixels(dst, 0, side, 0, 0, side, side)
        return out
    }

    /**
     * Two passes over the content: the first reads only the dimensions, the second decodes with
     * the sample size chosen from them, and each pass opens its own stream.
     */
    private fun decodeFromUri(context: Context, uri: Uri): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val opts = BitmapFactory.Options().apply {
            inSampleSize = computeInSampleSize(bounds.outWidth, bounds.outHeight)
        }
        // A stream or decode failure throws, so the import fails instead of saving a blank picture.
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            ?: throw IOException("cannot decode $uri")
    }

    /**
     * Returns null when the file cannot be decoded; the bounds pass then leaves non-positive
     * sizes, which give sample size 1.
     */
    private fun decodeFileSampled(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val opts = BitmapFactory.Options().apply {
            inSampleSize = computeInSampleSize(bounds.outWidth, bounds.outHeight)
        }
        return BitmapFactory.decodeFile(path, opts)
    }

    /** Largest power-of-two sample size that keeps the long side at or above MAX_LONG_SIDE. */
    private fun computeInSampleSize(width: Int, height: Int): Int {
        val longest = maxOf(width, height)
        if (longest <= MAX_LONG_SIDE || longest <= 0) return 1
        var s = 1
        // Example: a long side of 5000 tests 5000 / 2 = 2500, which is at least 2048, so s becomes
        // 2; 5000 / 4 = 1250 stops the loop, so decoding yields about 2500 pixels, and any later
        // cap scales further.
        while (longest / (s * 2) >= MAX_LONG_SIDE) s *= 2
        return s
    }

    /**
     * Hardware bitmaps cannot be read with getPixels or getPixel, so they are copied to ARGB_8888;
     * any other bitmap is returned as the same object, which is why callers compare with !==
     * before recycling.
     */
    private fun Bitmap.toSoftware(): Bitmap =
        if (config == Bitmap.Config.HARDWARE) copy(Bitmap.Config.ARGB_8888, false) else this
}
