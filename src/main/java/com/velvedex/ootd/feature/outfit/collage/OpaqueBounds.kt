package com.velvedex.ootd.feature.outfit.collage

/**
 * 스티커 캔버스 안에서 "실제 불투명 픽셀"이 차지하는 영역(텍스처 UV, 0~1).
 */
data class OpaqueBounds(val minU: Float, val minV: Float, val maxU: Float, val maxV: Float)
