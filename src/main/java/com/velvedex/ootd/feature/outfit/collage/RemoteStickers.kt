package com.velvedex.ootd.feature.outfit.collage

/**
 * 원격 스티커 카탈로그: AI 스티커와 텍스트 스티커. 그림은 stickers.example 에서 받는다.
 * 여기 없는 키는 호출부가 번들 스티커(StickerByKey)로 그린다.
 */
object RemoteStickers {
    private const val HOST = "https://stickers.example"

    private fun ai(key: String, category: String) = RemoteSticker(key, "$HOST/ai/$key.png", category)

    // Text stickers are wide word art, so they start larger than the square AI stickers.
    private fun text(key: String, category: String) = RemoteSticker(key, "$HOST/text/$key.png", category, 0.4f)

    private val aiStickers = listOf(
        ai("ai_cloud_heart", "감성"),
        ai("ai_moon_star", "감성"),
        ai("ai_ribbon_bag", "패션"),
        ai("ai_sparkle_heel", "패션"),
        ai("ai_spring_flower", "계절"),
        ai("ai_winter_knit", "계절"),
    )

    private val textStickers = listOf(
        text("txt_ootd", "데일리"),
        text("txt_today", "데일리"),
        text("txt_good_day", "기분"),
        text("txt_love_it", "기분"),
    )

    private val all = (aiStickers + textStickers).associateBy { it.key }

    /** The catalogue entry for [key]; null for keys it lacks, which callers draw as bundled stickers. */
    fun byKey(key: String?): RemoteSticker? = all[key]

    /** The AI-sticker tab's keys, by tab label (the category), in catalogue order. */
    val aiKeysByTab: Map<String, List<String>> = aiStickers.groupBy({ it.category }, { it.key })

    /** The text tab's keys, by tab label, in catalogue order. */
    val textKeysByTab: Map<String, List<String>> = textStickers.groupBy({ it.category }, { it.key })
}
