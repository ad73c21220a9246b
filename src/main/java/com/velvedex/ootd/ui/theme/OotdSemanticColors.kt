/*
 * Holds theme colors for success, warning, favorite and each Category, which composables read
 * through LocalOotdColors. forCategory maps a Category to its field.
 */
package com.velvedex.ootd.ui.theme

import androidx.compose.ui.graphics.Color

import com.velvedex.ootd.model.Category

// Semantic roles that lack a clean M3 equivalent - accessed via LocalOotdColors.
data class OotdSemanticColors(
    val success: Color,
    val warning: Color,
    val favorite: Color,
    val catHat: Color,
    val catOuter: Color,
    val catTop: Color,
    val catBottom: Color,
    val catDress: Color,
    val catShoes: Color,
    val catAccessory: Color,
    val catBag: Color,
) {
    /**
     * The when has no else branch, so adding a Category constant fails to compile until it gets a
     * branch and a matching field here.
     */
    fun forCategory(c: Category): Color = when (c) {
        Category.HAT -> catHat
        Category.OUTER -> catOuter
        Category.TOP -> catTop
        Category.BOTTOM -> catBottom
        Category.DRESS -> catDress
        Category.SHOES -> catShoes
        Category.ACCESSORY -> catAccessory
        Category.BAG -> catBag
    }
}
