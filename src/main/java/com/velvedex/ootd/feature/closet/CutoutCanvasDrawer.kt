/*
 * Paints one frame per call in fixed layers, each drawn over the earlier ones. Image placement and
 * crop mapping read the same offX, offY and scale refs, so the crop outline stays aligned with the
 * image as these change. The erase cursor reads the brush size, cursor position and adjusting flag
 * set by the brush listeners. The crop overlay reads a rectangle held in image coordinates.
 * EditTool holds a single value, so at most one of the two overlays appears in a frame.
 */
package com.velvedex.ootd.feature.closet

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

// Draws the cutout editor canvas: checkerboard, image, brush cursor and crop overlay.
@Suppress("LongParameterList", "MagicNumber")
internal class CutoutCanvasDrawer(
    private val imageBitmap: ImageBitmap?,
    private val offX: Ref.FloatRef,
    private val offY: Ref.FloatRef,
    private val img: Bitmap,
    private val scale: Ref.FloatRef,
    private val toolState: MutableState<EditTool>,
    private val cursorPosState: MutableState<Offset?>,
    private val brushDpState: MutableFloatState,
    private val adjustingBrushState: MutableState<Boolean>,
    private val cropRectState: MutableState<Rect?>
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        run {
            // Transparency checkerboard over the whole canvas
            val c = 22f
            // Rows and columns step by the 22 px cell size until they pass the canvas edge; e.g. a
            // 100 px wide canvas gets cells at x = 0, 22, 44, 66 and 88, and the last one reaches
            // 110.
            var y = 0f
            var row = 0
            while (y < canvas.size.height) {
                var x = 0f
                var col = 0
                while (x < canvas.size.width) {
                    // The parity of row + col alternates the two colors along both axes, so
                    // side-by-side cells never match.
                    val even = (row + col) % 2 == 0
                    canvas.drawRect(
                        color = Color(if (even) 0xFFD2D2D2 else 0xFFBEBEBE),
                        topLeft = Offset(x, y),
                        size = Size(c, c)
                    )
                    x += c
                    col++
                }
                y += c
                row++
            }
        }
        // With no bitmap the image layer is skipped, but the overlays are still drawn.
        imageBitmap?.let {
            // The size is the source bitmap's pixel size times scale, rounded; e.g. 800x600 at
            // scale 0.5 draws 400x300 at the rounded offset.
            canvas.drawImage(
                image = it,
                dstOffset = IntOffset(offX.element.roundToInt(), offY.element.roundToInt()),
                dstSize = IntSize(
                    (img.width * scale.element).roundToInt(),
                    (img.height * scale.element).roundToInt()
                )
            )
        }
        if (getTool(toolState) == EditTool.ERASE) {
            // With no known pointer position, the cursor is centred on the canvas.
            val c = getCursorPos(cursorPosState) ?: Offset(
                canvas.size.width / 2f,
                canvas.size.height / 2f
            )
            // e.g. a brush of 20 dp at density 2 gives a 40 px radius.
            val r = with(canvas) { getBrushDp(brushDpState).dp.toPx() }
            val adjusting = getAdjustingBrush(adjustingBrushState)
            if (adjusting) {
                // Faint dark fill while the brush size is being adjusted
                canvas.drawCircle(color = Color(0x22000000), radius = r, center = c)
            }
            // Outer light ring
            canvas.drawCircle(
                color = Color(0xCCFFFFFF),
                radius = r,
                center = c,
                style = Stroke(width = if (adjusting) 4f else 3f)
            )
            // Inner contrast ring
            canvas.drawCircle(
                color = Color(if (adjusting) 0xFF111111 else 0xCC111111),
                radius = r,
                center = c,
                style = Stroke(width = if (adjusting) 2f else 1.5f)
            )
        }
        if (getTool(toolState) == EditTool.CROP) {
            getCropRect(cropRectState)?.let {
                // The corners are mapped to screen space with the same offset and scale that place
                // the image.
                val tl = toScreen(offX, scale, offY, it.left, it.top)
                val br = toScreen(offX, scale, offY, it.right, it.bottom)
                val l = tl.x
                val t = tl.y
                val r = br.x
                val b = br.y
                val dim = Color(0x99000000)
                // Four dim bands surround the crop without overlapping: full width above t and
                // below b, then left and right pieces only between t and b; e.g. on a 400x600
                // canvas with l=50, t=100, r=350, b=500 they are 400x100, 400x100, 50x400 and
                // 50x400.
                canvas.drawRect(color = dim, topLeft = Offset(0f, 0f), size = Size(canvas.size.width, t))
                canvas.drawRect(color = dim, topLeft = Offset(0f, b), size = Size(canvas.size.width, canvas.size.height - b))
                canvas.drawRect(color = dim, topLeft = Offset(0f, t), size = Size(l, b - t))
                canvas.drawRect(color = dim, topLeft = Offset(r, t), size = Size(canvas.size.width - r, b - t))

                canvas.drawRect(
                    color = Color(0xFFFFFFFF),
                    topLeft = Offset(l, t),
                    size = Size(r - l, b - t),
                    style = Stroke(width = 2f)
                )

                // Each corner gets a filled disc with a dark outline, drawn as a grab handle.
                listOf(Offset(l, t), Offset(r, t), Offset(l, b), Offset(r, b)).forEach { cp ->
                    canvas.drawCircle(color = Color(0xFFFFFFFF), radius = 11f, center = cp)
                    canvas.drawCircle(color = Color(0xFF111111), radius = 11f, center = cp, style = Stroke(width = 2f))
                }
            }
        }
    }
}
