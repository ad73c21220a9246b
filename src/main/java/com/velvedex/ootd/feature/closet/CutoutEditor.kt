/*
 * Runs a full-screen dialog for erasing parts of an item's photo with a round brush, cropping it,
 * and saving the result. CutoutEditor loads the image on the IO dispatcher and keeps three
 * bitmaps: original as loaded, base as the starting point for strokes, and work as the mutable
 * copy being edited. It hands its state holders to CutoutEditorContent, which reads and writes
 * them through the accessor functions. Each stroke is a list of points with a radius, and rebuild
 * replays them onto a fresh copy of base; applyCrop turns a region of work into the new base, and
 * doSave writes work out and reports the path.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.ui.theme.ootdShapes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * All state lives in remembered holders, and the fit transform is recomputed on every
 * recomposition. The holders themselves, not their values, go to CutoutEditorContent so that its
 * actions can write back into them.
 */
@Composable
fun CutoutEditor(item: Item, onSave: (String) -> Unit, onCancel: () -> Unit) {
    val ctx = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    // original never changes after loading, and a crop replaces base. work is a separate ARGB_8888
    // copy, so erasing never touches base or original.
    val original = remember { mutableStateOf<Bitmap?>(null) }
    val base = remember { mutableStateOf<Bitmap?>(null) }
    val work = remember { mutableStateOf<Bitmap?>(null) }
    // Drawing into the same Bitmap object gives Compose no state change, so this counter is bumped
    // after each pixel change; the preview below is keyed on it.
    val refresh = remember { mutableIntStateOf(0) }
    val strokes = remember { mutableStateListOf<Stroke>() }

    val tool = remember { mutableStateOf(EditTool.ERASE) }
    val brush = remember { mutableFloatStateOf(28f) }
    val saving = remember { mutableStateOf(false) }
    val crop = remember { mutableStateOf<Rect?>(null) }

    val area = remember { mutableStateOf(IntSize.Zero) }
    val hover = remember { mutableStateOf<Offset?>(null) }
    val resizing = remember { mutableStateOf(false) }

    // This reruns when photoUri changes. Strokes are cleared first so old points are never
    // replayed onto a different image. If loading yields null, all three bitmaps become null and
    // no image is shown.
    LaunchedEffect(item.photoUri) {
        val out = withContext(Dispatchers.IO) { loadEditImage(item) }
        strokes.clear()
        original.value = out; base.value = out
        work.value = out?.copy(Bitmap.Config.ARGB_8888, true)
        refresh.intValue++
    }

    // Fit the working bitmap into the editor area, centred
    val src = work.value
    // These are Ref boxes, so the content receives shared mutable values. Until an image exists
    // and the area has been measured with a nonzero size, scale stays 1 and both offsets stay 0.
    val scale = Ref.FloatRef().apply { element = 1f }; val offX = Ref.FloatRef(); val offY = Ref.FloatRef()
    if (src != null && area.value.width > 0 && area.value.height > 0) {
        // Taking the smaller ratio fits the whole bitmap inside the area. For example, an area of
        // 1000x800 and a bitmap of 2000x1000 give ratios 0.5 and 0.8, so scale is 0.5; the image
        // is drawn 1000x500 with offX 0 and offY (800-500)/2 = 150.
        scale.element = min(area.value.width.toFloat() / src.width, area.value.height.toFloat() / src.height)
        offX.element = (area.value.width - src.width * scale.element) / 2f
        offY.element = (area.value.height - src.height * scale.element) / 2f
    }
    // Brush radius in bitmap pixels
    val brushR = with(density) { brush.floatValue.dp.toPx() } / scale.element
    // A new ImageBitmap wrapper is made whenever work changes or its pixels are redrawn. Above,
    // brushR converts the dp size into bitmap pixels: 28dp at density 2 is 56px on screen, which
    // at scale 0.5 is 112 bitmap pixels.
    val preview = remember(refresh.intValue, src) { src?.asImageBitmap() }

    // Turning off usePlatformDefaultWidth lets the Surface fill the whole screen instead of the
    // platform's dialog width.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            CutoutEditorContent(
                img = src,
                onCancel = onCancel,
                saving = saving,
                scope = scope,
                work = work,
                onSave = onSave,
                context = ctx,
                boxSize = area,
                tool = tool,
                brushDp = brush,
                brushR = brushR,
                cursorPos = hover,
                offX = offX,
                scale = scale,
                offY = offY,
                tick = refresh,
                strokes = strokes,
                density = density,
                cropRect = crop,
                imageBitmap = preview,
                adjustingBrush = resizing,
                base = base,
                original = original
            )
        }
    }
}

// Accessors of the editor's state holders, shared by the actions and the canvas drawer.
internal fun getTool(tool: MutableState<EditTool>): EditTool = tool.value
internal fun setTool(tool: MutableState<EditTool>, value: EditTool) { tool.value = value }
internal fun getCursorPos(cursorPos: MutableState<Offset?>): Offset? = cursorPos.value
internal fun getBrushDp(brushDp: MutableFloatState): Float = brushDp.floatValue
internal fun setBrushDp(brushDp: MutableFloatState, value: Float) { brushDp.floatValue = value }
internal fun getAdjustingBrush(adjustingBrush: MutableState<Boolean>): Boolean = adjustingBrush.value
internal fun setAdjustingBrush(adjustingBrush: MutableState<Boolean>, adjusting: Boolean) { adjustingBrush.value = adjusting }
internal fun getCropRect(cropRect: MutableState<Rect?>): Rect? = cropRect.value
internal fun setCropRect(cropRect: MutableState<Rect?>, value: Rect?) { cropRect.value = value }
internal fun getWork(work: MutableState<Bitmap?>): Bitmap? = work.value

// Maps a screen position to bitmap coordinates, or null when outside the bitmap
internal fun toImage(bm: Bitmap?, offX: Ref.FloatRef, scale: Ref.FloatRef, offY: Ref.FloatRef, screen: Offset): Offset? {
    bm ?: return null
    val x = (screen.x - offX.element) / scale.element
    val y = (screen.y - offY.element) / scale.element
    // This is the inverse of toScreen. With offX 0, offY 150 and scale 0.5, screen (100, 200) maps
    // to (200, 100). The bounds check is inclusive, so a point on the far edge maps to exactly
    // width or height.
    if (x < 0f || y < 0f || x > bm.width || y > bm.height) return null
    return Offset(x, y)
}

internal fun toScreen(offX: Ref.FloatRef, scale: Ref.FloatRef, offY: Ref.FloatRef, x: Float, y: Float) =
    Offset(offX.element + x * scale.element, offY.element + y * scale.element)

/**
 * The CLEAR xfermode makes the covered pixels fully transparent. A round-capped line of width 2r
 * clears a capsule from a to b. When a equals b, the line has zero length, and the filled circle
 * at b still clears a dot.
 */
internal fun eraseSeg(bm: Bitmap, a: Offset, b: Offset, r: Float) {
    val c = Canvas(bm)
    val clear = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    c.drawLine(a.x, a.y, b.x, b.y, Paint().apply {
        isAntiAlias = true; xfermode = clear; style = Paint.Style.STROKE
        strokeWidth = r * 2f; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    })
    c.drawCircle(b.x, b.y, r, Paint().apply {
        isAntiAlias = true; xfermode = clear; style = Paint.Style.FILL
    })
}

// Replays all strokes onto a fresh copy of the base bitmap
internal fun rebuild(strokes: List<Stroke>, base: MutableState<Bitmap?>, work: MutableState<Bitmap?>, refresh: MutableIntState) {
    // The result depends only on base and the stroke list. Removing strokes from the list and
    // calling rebuild therefore restores their pixels, and with no base nothing changes.
    val src = base.value ?: return
    val out = src.copy(Bitmap.Config.ARGB_8888, true)
    strokes.forEach { s ->
        if (s.pts.size <= 1) eraseSeg(out, s.pts.first(), s.pts.first(), s.radius)
        else for (i in 1 until s.pts.size) eraseSeg(out, s.pts[i - 1], s.pts[i], s.radius)
    }
    // A new Bitmap object is assigned here, so src changes and the preview re-keys even without
    // the refresh bump.
    work.value = out
    refresh.intValue++
}

// Bounding box of pixels with alpha above 16; the whole bitmap if none
internal fun opaqueBounds(bm: Bitmap): Rect {
    // getPixels fills one ARGB int per pixel, so the array holds w*h entries, a full copy of the
    // image.
    val w = bm.width; val h = bm.height
    val px = IntArray(w * h)
    bm.getPixels(px, 0, w, 0, 0, w, h)
    var minX = w; var maxX = -1; var minY = h; var maxY = -1
    for (y in 0 until h) {
        val row = y * w
        for (x in 0 until w) {
            // An unsigned shift by 24 leaves the alpha byte, 0 to 255. Nearly transparent pixels
            // with alpha 16 or below are ignored.
            if ((px[row + x] ushr 24) > 16) {
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }
    }
    // If no pixel passes the alpha test, maxX stays -1 while minX stays w, so this check catches
    // the empty case.
    if (maxX < minX) return Rect(0f, 0f, w.toFloat(), h.toFloat())
    // Right and bottom are exclusive. A single opaque pixel at (3, 5) gives Rect(3, 5, 4, 6).
    return Rect(minX.toFloat(), minY.toFloat(), (maxX + 1).toFloat(), (maxY + 1).toFloat())
}

/**
 * The crop rect is used directly in work's bitmap coordinates. The crop is cut from work, so any
 * erasing done so far is baked into the new base.
 */
internal fun applyCrop(strokes: MutableList<Stroke>, work: MutableState<Bitmap?>, crop: MutableState<Rect?>, base: MutableState<Bitmap?>, tool: MutableState<EditTool>, refresh: MutableIntState) {
    val src = work.value ?: return
    val r = crop.value ?: return
    // Clamping keeps the region inside the bitmap and at least 1x1. For a 100x80 bitmap and a rect
    // with left -4.2, top 10, width 130 and height 50, the result is left 0, top 10, w 100 and h
    // 50.
    val left = r.left.roundToInt().coerceIn(0, src.width - 1)
    val top = r.top.roundToInt().coerceIn(0, src.height - 1)
    val w = r.width.roundToInt().coerceIn(1, src.width - left)
    val h = r.height.roundToInt().coerceIn(1, src.height - top)
    // The copy gives a mutable ARGB_8888 bitmap that owns its own pixels.
    val out = Bitmap.createBitmap(src, left, top, w, h).copy(Bitmap.Config.ARGB_8888, true)
    // Old strokes are cleared because their coordinates belong to the uncropped frame. work gets
    // its own copy so that erasing leaves the new base intact.
    strokes.clear(); base.value = out; work.value = out.copy(Bitmap.Config.ARGB_8888, true)
    // Clearing the rect and returning to ERASE ends crop mode, and the refresh bump redraws the
    // preview.
    crop.value = null; tool.value = EditTool.ERASE; refresh.intValue++
}

/**
 * saving is set before the launch so the UI can reflect it during the IO write. It is reset before
 * onSave receives the path returned by saveCutoutPath.
 */
internal fun doSave(scope: kotlinx.coroutines.CoroutineScope, work: MutableState<Bitmap?>, saving: MutableState<Boolean>, onSave: (String) -> Unit, ctx: android.content.Context) {
    val bm = work.value ?: return
    saving.value = true
    scope.launch {
        val path = withContext(Dispatchers.IO) { saveCutoutPath(ctx, bm) }
        saving.value = false
        onSave(path)
    }
}

/**
 * A selected chip inverts its colours, drawing surface-coloured text on an ink background.
 */
@Composable
internal fun EditChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val ink = MaterialTheme.colorScheme.onSurface
    Text(
        label,
        modifier = Modifier
            .clip(ootdShapes.small)
            .background(if (selected) ink else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        color = if (selected) MaterialTheme.colorScheme.surface else ink,
        fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * A disabled action has no clickable modifier at all and uses dimmed text. The filled ink
 * background appears only when the action is both strong and enabled.
 */
@Composable
internal fun EditAction(label: String, enabled: Boolean, strong: Boolean = false, onClick: () -> Unit) {
    val ink = MaterialTheme.colorScheme.onSurface
    val color = when {
        !enabled -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
        strong -> MaterialTheme.colorScheme.surface
        else -> ink
    }
    Text(
        label,
        modifier = Modifier
            .clip(ootdShapes.small)
            .background(if (strong && enabled) ink else Color.Transparent)
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = color,
        fontWeight = if (strong) FontWeight.ExtraBold else FontWeight.Medium,
        style = MaterialTheme.typography.labelLarge,
    )
}
