package com.velvedex.ootd.feature.outfit.collage

/**
 * 원격 스티커. 번들된 `CollageSticker`와 달리 이미지 URL을 들고 있다.
 */
data class RemoteSticker(
    /** 스티커 키. */
    val key: String,
    /** 이미지 URL. */
    val url: String,
    /** 대분류 라벨. */
    val category: String,
    /** baseSize 대비 렌더 비율. */
    val baseFraction: Float = 0.28f,
    /** 소분류. 없으면 null. */
    val sub: String? = null,
)
