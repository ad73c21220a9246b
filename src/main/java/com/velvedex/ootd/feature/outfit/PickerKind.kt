package com.velvedex.ootd.feature.outfit

/**
 * Names five picker kinds: EMOJI, STICKER, AISTICKER, TEXT and CATEGORY.
 */
enum class PickerKind { EMOJI, STICKER, AISTICKER, TEXT, CATEGORY }
