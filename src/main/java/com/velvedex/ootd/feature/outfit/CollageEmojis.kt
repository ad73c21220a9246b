package com.velvedex.ootd.feature.outfit

import com.velvedex.ootd.feature.outfit.collage.CollageSticker

/**
 * The emoji that PickerKind.EMOJI offers: one per bundled static sticker, since each tw_* sticker
 * is named after its code point (tw_1f600 is U+1F600). Repeated code points are listed once.
 */
internal val collageEmojis: List<String> = CollageSticker.getAll()
    .filter { it.key.startsWith("tw_") }
    .map { String(Character.toChars(it.key.removePrefix("tw_").toInt(16))) }
    .distinct()
