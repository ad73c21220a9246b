package com.velvedex.ootd.feature.outfit.collage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.compose.ui.geometry.Offset
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

// 면 단위 히트 테스트 (이미지 알파 기반 비트맵 마스크)
// 투명한 abstract 패턴 PNG 를 덮어도 실제 불투명 픽셀을 눌러야만 선택된다.

/** 알파 판정 임계 (0~255). 이 값보다 큰 불투명도만 "눌린 픽셀" 로 본다. */
private const val ALPHA_HIT_THRESHOLD = 32

/** 알파 맵 다운샘플 기준: 긴 변이 이 값 밑으로 떨어지지 않는 가장 큰 2의 거듭제곱 배율을 쓴다. */
private const val ALPHA_MAP_MAX = 96

/** tolerance 반경 샘플링 시 축당 최대 격자 단계 수. */
private const val SAMPLE_STEPS = 4

/** uri 별 알파 맵 캐시 (LRU) — 요소당 1회 구축. */
private val alphaCache = object : LruCache<String, AlphaMap>(24) {}

/** 요소 uri 별 opaque 픽셀 bounds 캐시 — 요소당 1회 구축. */
private val boundsCache = object : LruCache<String, OpaqueBounds>(24) {}
/**
 * The result is cached by uri alone, so a later call with the same uri returns the first result
 * even if a different map is passed.
 */
fun opaqueBoundsOf(photoUri: String?, map: AlphaMap?): OpaqueBounds? {
    if (photoUri.isNullOrBlank() || map == null) return null
    boundsCache.get(photoUri)?.let { return it }
    val result = map.opaqueBounds
    boundsCache.put(photoUri, result)
    return result
}

/** The map's opaque region in content UV, worked out on each read ([opaqueBoundsOf] caches it by uri). */
val AlphaMap.opaqueBounds: OpaqueBounds get() {
    var minX = w; var minY = h; var maxX = -1; var maxY = -1
    for (y in 0 until h) for (x in 0 until w) {
        if (alphaAt(x, y) > ALPHA_HIT_THRESHOLD) {
            if (x < minX) minX = x
            if (x > maxX) maxX = x
            if (y < minY) minY = y
            if (y > maxY) maxY = y
        }
    }
    // The max indices are inclusive, hence the +1 on the far edge. Example: with srcAspect 2,
    // baseY is 0.5 and offY is 0.25, so full-height opaque rows map to 0.25..0.75.
    return if (maxX < 0) {
        OpaqueBounds(0f, 0f, 1f, 1f)   // 불투명 픽셀 없음 → content 영역으로 폴백
    } else {
        // 격자 픽셀 → contentScale 로컬(0~1). FitInside contain: 변환 = [0.5,0.5]+S(L-0.5)
        val nMinX = minX.toFloat() / w; val nMaxX = (maxX + 1).toFloat() / w
        val nMinY = minY.toFloat() / h; val nMaxY = (maxY + 1).toFloat() / h
        val baseX = if (srcAspect >= 1f) 1f else srcAspect
        val baseY = if (srcAspect >= 1f) 1f / srcAspect else 1f
        val offX = (1f - baseX) / 2f
        val offY = (1f - baseY) / 2f
        OpaqueBounds(
            nMinX * baseX + offX, nMinY * baseY + offY,
            nMaxX * baseX + offX, nMaxY * baseY + offY,
        )
    }
}

/** photoUri → AlphaMap. 디코드 실패/미존재 시 null. */
fun loadAlphaMap(photoUri: String?): AlphaMap? {
    if (photoUri.isNullOrBlank()) return null
    alphaCache.get(photoUri)?.let { return it }
    // Decode exceptions become null. Failures are not cached, so the next call tries again.
    return runCatching {
        // 1) 원본 크기만 읽어 다운샘플 배율 결정
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(photoUri, bounds)
        val srcW = bounds.outWidth
        val srcH = bounds.outHeight
        // A bounds-only decode returns no bitmap. Non-positive sizes mean the file could not be
        // read as an image.
        if (srcW <= 0 || srcH <= 0) return@runCatching null
        var sample = 1
        // Example: a 1000 px long side gives 500, 250 and 125, all ≥ 96, then stops at 62. So
        // sample is 8 and the map is about 125 px.
        while (max(srcW, srcH) / (sample * 2) >= ALPHA_MAP_MAX) sample *= 2
        // 2) sampleSize 적용 디코드
        val opts = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val bmp = BitmapFactory.decodeFile(photoUri, opts) ?: return@runCatching null
        val bw = bmp.width
        val bh = bmp.height
        if (bw <= 0 || bh <= 0) { bmp.recycle(); return@runCatching null }
        val pixels = IntArray(bw * bh)
        bmp.getPixels(pixels, 0, bw, 0, 0, bw, bh)
        bmp.recycle()
        val a = ByteArray(pixels.size)
        // Only the top byte (alpha) is kept.
        for (i in pixels.indices) a[i] = ((pixels[i] ushr 24) and 0xFF).toByte()
        // Aspect comes from the original size, not the sampled one, so rounding in sampling cannot
        // skew the contain mapping.
        AlphaMap(bw, bh, a, srcW.toFloat() / srcH.toFloat()).also { alphaCache.put(photoUri, it) }
    }.getOrNull()
}

/**
 * 탭 히트 테스트. geoms 를 zIndex 내림차순으로 순회해 첫 매칭 id 반환, 없으면 null.
 * 좌표는 화면 px. rot 는 도.
 *
 * 회전 박스 안 로컬 좌표(0~1)를 구해 tolerancePx 만큼 확장한 박스 밖이면 건너뛴 뒤:
 *  - 텍스트/alpha 없음 → 확장 없는 박스(0~1) 안이면 hit.
 *  - 이미지 → contain 역변환으로 알파 맵 격자 좌표를 구해, tolerance 반경 안
 *    격자 샘플 중 하나라도 ALPHA_HIT_THRESHOLD 초과이면 hit.
 */
fun hitTest(point: Offset, geoms: List<HitGeom>, tolerancePx: Float = 0f): String? {
    // Topmost zIndex wins. The sort is stable, so ties keep list order.
    for (g in geoms.sortedByDescending { it.zIndex }) {
        if (g.boxW <= 0f || g.boxH <= 0f) continue
        val dx = point.x - g.cx
        val dy = point.y - g.cy
        // Rotating by -rot undoes the element rotation, putting the point on the box axes.
        val rad = Math.toRadians((-g.rot).toDouble())
        val cosR = cos(rad).toFloat()
        val sinR = sin(rad).toFloat()
        val lx = dx * cosR - dy * sinR
        val ly = dx * sinR + dy * cosR
        val nx = lx / g.boxW + 0.5f
        val ny = ly / g.boxH + 0.5f
        val exNorm = if (g.boxW > 0f) tolerancePx / g.boxW else 0f
        val eyNorm = if (g.boxH > 0f) tolerancePx / g.boxH else 0f
        // Cheap reject using the tolerance-expanded box, before any alpha lookup.
        if (nx < -exNorm || nx > 1f + exNorm || ny < -eyNorm || ny > 1f + eyNorm) continue
        val contentAlpha = g.alpha
        // Tolerance never widens hits here. Only the exact 0..1 box counts.
        val hit: Boolean = if (g.isText || contentAlpha == null) {
            nx in 0f..1f && ny in 0f..1f
        } else {
            // contentScale FitInside 역변환: 로컬(nx,ny) → contentScale 로컬(ax,ay).
            // baseW/H = 변환 크기, offX/Y = 변환 오프셋(0.5 기준 contain 여백).
            val baseW = if (contentAlpha.srcAspect >= 1f) 1f else contentAlpha.srcAspect
            val baseH = if (contentAlpha.srcAspect >= 1f) 1f / contentAlpha.srcAspect else 1f
            val offX = (1f - baseW) / 2f
            val offY = (1f - baseH) / 2f
            // In letterbox margins ax/ay fall outside 0..1. The sampler clamps the center and
            // skips outside samples.
            val ax = (nx - offX) / baseW
            val ay = (ny - offY) / baseH
            // tolerance 를 알파 맵 격자 픽셀 반경으로 환산 (contain 배율 반영).
            val exA = if (baseW > 0f) (exNorm / baseW) * contentAlpha.w else 0f
            val eyA = if (baseH > 0f) (eyNorm / baseH) * contentAlpha.h else 0f
            sampleOpaqueNear(contentAlpha, ax * contentAlpha.w, ay * contentAlpha.h, exA, eyA)
        }
        if (hit) return g.id
    }
    return null
}

/**
 * (cx,cy) 격자 픽셀 주변 (exA,eyA) 반경을 최대 SAMPLE_STEPS 단계 격자로 샘플해
 * 하나라도 불투명이면 true. 중심 1점 + 타원 안 격자 샘플을 본다.
 */
private fun sampleOpaqueNear(
    a: AlphaMap,
    cxA: Float,
    cyA: Float,
    exA: Float,
    eyA: Float,
): Boolean {
    // 1) 중심 즉타 hit (tolerance 0 일 때도 정확히 누른 픽셀 판정)
    if (a.alphaAt(cxA.toInt().coerceIn(0, a.w - 1), cyA.toInt().coerceIn(0, a.h - 1)) > ALPHA_HIT_THRESHOLD) return true
    // A radius under one grid pixel checks only the center.
    if (exA < 1f && eyA < 1f) return false
    // 2) 타원 내부 격자 샘플 — 타원 밖 모서리는 생략.
    val exAEff = max(exA, 1f)
    val eyAEff = max(eyA, 1f)
    // Steps are capped per axis, so there are at most 9×9 samples, fewer after the ellipse cut.
    val nx = max(1, min(SAMPLE_STEPS, exAEff.toInt()))
    val ny = max(1, min(SAMPLE_STEPS, eyAEff.toInt()))
    for (j in -ny..ny) for (i in -nx..nx) {
        val fx = i.toFloat() / nx
        val fy = j.toFloat() / ny
        if (fx * fx + fy * fy > 1f) continue   // 타원 밖은 건너뛴다
        val px = (cxA + fx * exAEff).toInt()
        val py = (cyA + fy * eyAEff).toInt()
        if (px < 0 || px >= a.w || py < 0 || py >= a.h) continue
        if (a.alphaAt(px, py) > ALPHA_HIT_THRESHOLD) return true
    }
    return false
}
