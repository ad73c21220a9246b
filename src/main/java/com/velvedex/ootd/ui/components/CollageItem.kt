package com.velvedex.ootd.ui.components

import com.velvedex.ootd.model.Category

/** Render-ready input for a collage slot: an item's category and its photo. */
data class CollageItem(val category: Category, val photoUri: String)
