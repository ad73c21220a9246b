package com.velvedex.ootd.feature.outfit

import com.velvedex.ootd.feature.outfit.collage.CollageSticker

// Item key for the sticker grid: the sticker's stable key, unique across the catalogue.
internal object StickerKey : (CollageSticker) -> Any { override fun invoke(s: CollageSticker): Any = s.key }
