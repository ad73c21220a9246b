package com.velvedex.ootd.feature.closet

import androidx.compose.ui.geometry.Offset

// One erase stroke: its radius and the points it passes through.
internal class Stroke(val radius: Float) {
    /**
     * This is a plain list, so Compose does not observe appended points.
     */
    val pts = ArrayList<Offset>()
}
