package com.velvedex.ootd.feature.outfit.collage

/**
 * 히트테스트용 요소 위치 정보.
 *
 * @param alpha 알파 판정 정보(없으면 null).
 * @param isText TEXT 요소 여부.
 */
data class HitGeom(
    val id: String,
    val zIndex: Int,
    val cx: Float,
    val cy: Float,
    val boxW: Float,
    val boxH: Float,
    val rot: Float,
    val alpha: AlphaMap?,
    val isText: Boolean,
)
