/*
 * Defines clothing categories with a display label, a sort position and whether each fills an
 * outfit slot; the companion resolves stored names and builds ordered lists.
 */
package com.velvedex.ootd.model

enum class Category(
    val label: String,
    val slotOrder: Int,
    val inOutfitSlot: Boolean
) {
    HAT("모자", 0, true),
    OUTER("아우터", 1, true),
    TOP("상의", 2, true),
    BOTTOM("하의", 3, true),
    DRESS("원피스", 4, false),
    SHOES("신발", 5, true),
    ACCESSORY("액세서리", 6, false),
    BAG("가방", 7, false);

    companion object {
        /**
         * Unknown or null names fall back to TOP.
         */
        fun fromName(name: String?): Category =
            entries.firstOrNull { it.name == name } ?: TOP

        val ordered: List<Category> get() = entries.sortedBy { it.slotOrder }

        /** 코디 슬롯에 들어가는 카테고리 (slotOrder 순) */
        val outfitSlots: List<Category> get() = ordered.filter { it.inOutfitSlot }
    }
}
