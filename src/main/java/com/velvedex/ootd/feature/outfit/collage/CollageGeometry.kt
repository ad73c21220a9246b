package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.ui.geometry.Offset
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType

// Canvas geometry shared by the editor's gestures (CollageEditor, CollageTouchHandler): hit boxes
// and the drag clamp, in canvas px.

/** 객체들의 히트 지오메트리(캔버스 px 좌표). [textSizes] 는 TEXT/STICKER 의 1x 실측 크기. */
fun buildGeoms(
    curElements: List<CollageElement>,
    photoUriOf: (CollageElement) -> String?,
    textSizes: Map<String, Offset>,
    canvasWpx: Float,
    canvasHpx: Float,
    alphaMaps: Map<String, AlphaMap?>,
): List<HitGeom> = buildList {
    curElements.forEach { el ->
        val isItem = el.type == ElementType.ITEM
        val isNonItem = !isItem
        val itemUri = if (isItem) photoUriOf(el) else null
        // ITEM elements without a photo are neither hit-testable nor rendered.
        if (isItem && itemUri == null) return@forEach
        // 실측 크기(1x) × scale, 없으면 정사각 baseFraction × 캔버스 너비 × scale.
        val measured = if (isNonItem) textSizes[el.id] else null
        val boxW: Float
        val boxH: Float
        if (measured != null) {
            boxW = measured.x * el.scale
            boxH = measured.y * el.scale
        } else {
            // The base fraction is kept within 10–100% of canvas width before scaling.
            boxW = collageBaseFraction(el).coerceIn(0.1f, 1f) * canvasWpx * el.scale
            boxH = boxW
        }
        add(
            HitGeom(
                el.id,
                el.zIndex,
                el.cx * canvasWpx,
                el.cy * canvasHpx,
                boxW,
                boxH,
                el.rotation,
                itemUri?.let { alphaMaps[it] },
                isNonItem,
            )
        )
    }
}

/** 정규화 중심을 보정해 불투명 영역의 20% 이상이 캔버스 안에 남도록 한다. */
fun clampToCanvas(
    canvasWpx: Float,
    canvasHpx: Float,
    cx: Float,
    cy: Float,
    boxW: Float,
    boxH: Float,
    bounds: OpaqueBounds?,
): Offset {
    // Null bounds (no alpha map) treat the whole box as opaque.
    val minU = bounds?.minU ?: 0f
    val maxU = bounds?.maxU ?: 1f
    val minV = bounds?.minV ?: 0f
    val maxV = bounds?.maxV ?: 1f
    val opaqueW = (maxU - minU) * boxW
    val opaqueH = (maxV - minV) * boxH
    var x = cx
    var y = cy
    // Skipped when the canvas is not measured yet or the opaque width is zero. This avoids
    // dividing by zero and leaves that axis unclamped.
    if (canvasWpx > 0f && opaqueW > 0f) {
        val keep = opaqueW * 0.2f
        // The lower bound puts the centre where the opaque region's right edge sits `keep`
        // px inside the canvas's left edge. The upper bound puts the opaque left edge
        // `keep` px inside the right edge. Example: boxW 200, canvas 1000, full bounds:
        // keep 40, lo = (40 − 100)/1000 = −0.06, hi = (960 + 100)/1000 = 1.06.
        val lo = (keep - (maxU - 0.5f) * boxW) / canvasWpx
        val hi = (canvasWpx - keep - (minU - 0.5f) * boxW) / canvasWpx
        // An empty range (lo > hi) puts the centre back at the middle of the canvas
        // instead of coercing into an invalid range.
        x = if (lo <= hi) x.coerceIn(lo, hi) else 0.5f
    }
    if (canvasHpx > 0f && opaqueH > 0f) {
        val keep = 0.2f * opaqueH
        val lo = (keep - (maxV - 0.5f) * boxH) / canvasHpx
        val hi = (canvasHpx - keep - (minV - 0.5f) * boxH) / canvasHpx
        y = if (lo <= hi) y.coerceIn(lo, hi) else 0.5f
    }
    return Offset(x, y)
}
