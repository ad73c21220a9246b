package com.velvedex.ootd.feature.outfit.collage

import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.components.defaultCollageSlot

/**
 * An element's unscaled square side as a fraction of the canvas width: a garment takes its
 * category's flat-lay slot size, a sticker its catalogue entry's (bundled first, then remote), and
 * text or an unknown sticker 0.2 until text is measured.
 */
fun collageBaseFraction(el: CollageElement): Float = when (el.type) {
    ElementType.ITEM -> defaultCollageSlot(Category.fromName(el.category)).size
    ElementType.STICKER ->
        CollageSticker.fromKey(el.stickerKey)?.baseFraction ?: RemoteStickers.byKey(el.stickerKey)?.baseFraction ?: 0.2f
    ElementType.TEXT -> 0.2f
}
