package com.velvedex.ootd.feature.outfit

import com.velvedex.ootd.model.Category

/**
 * Pairs each preset with a display label and the slots that random() and save() visit; ALL covers
 * every outfit slot.
 */
enum class Preset(val label: String, val categories: List<Category>) {
    ALL("전체", Category.outfitSlots),
    TOP_BOTTOM("상의+하의", listOf(Category.TOP, Category.BOTTOM)),
    BOTTOM_SHOES("하의+신발", listOf(Category.BOTTOM, Category.SHOES)),
    TBS("상의+하의+신발", listOf(Category.TOP, Category.BOTTOM, Category.SHOES))
}
