/*
 * Sticker categories, in declaration order, each paired with the Korean title shown to users.
 */
package com.velvedex.ootd.feature.outfit.collage

/**
 * 스티커 카테고리와 그 표시 제목.
 */
enum class StickerGroup(val title: String) {
    MOVING("움직이는"),
    HEART("하트·별"),
    FACE("표정"),
    FASHION("패션·뷰티"),
    FOOD("음식·음료"),
    PARTY("파티·축하"),
    NATURE("자연·식물"),
    ANIMAL("동물"),
    WEATHER("날씨·하늘"),
    SYMBOL("기호"),
    AIST("감성"),
}
