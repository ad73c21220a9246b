/*
 * Material 3 corner-radius scale from 6 to 28 dp, plus standalone button and pill shapes.
 */
package com.velvedex.ootd.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

// Shape scale.
val ootdShapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

val buttonShape = RoundedCornerShape(14.dp)
/**
 * The radius is far above any component's half-height. RoundedCornerShape clamps it, which gives
 * fully round ends.
 */
val pillShape = RoundedCornerShape(999.dp)
