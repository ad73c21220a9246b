package com.velvedex.ootd.feature.outfit

import androidx.compose.ui.unit.dp

/** Sizes shared by the outfit tab's pickers. */
internal object Dimensions {
    /** Narrowest text-sticker tile; the adaptive grid fits as many columns as this allows. */
    val textStickerTileMinWidth = 96.dp
}
