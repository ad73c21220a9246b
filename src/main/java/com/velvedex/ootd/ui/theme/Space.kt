/*
 * Holds fixed dp spacing values: a seven-step scale from 4 to 32 dp, plus layout sizes that alias
 * scale steps or are set directly.
 */
package com.velvedex.ootd.ui.theme

import androidx.compose.ui.unit.dp

object Space {
    val xxs = 4.dp
    val xs  = 8.dp
    val sm  = 12.dp
    val md  = 16.dp
    val lg  = 20.dp
    val xl  = 24.dp
    val xxl = 32.dp

    val screen       = md      // 16dp
    val gridBottom   = sm      // 12dp
    val slotLabel    = 56.dp
    val ctaPrimary   = 56.dp
    val ctaSecondary = 52.dp
}
