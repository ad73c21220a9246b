package com.velvedex.ootd.ui.components

/** One slot in a collage: centre position, size and stacking order. */
data class CollageSlot(val cx: Float, val cy: Float, val size: Float, val zIndex: Int)
