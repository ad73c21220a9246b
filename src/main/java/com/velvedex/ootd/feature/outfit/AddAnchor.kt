/*
 * Groups four float coordinates into a data class compared by value.
 */
package com.velvedex.ootd.feature.outfit

data class AddAnchor(val cx: Float, val cy: Float, val px: Float, val py: Float)
