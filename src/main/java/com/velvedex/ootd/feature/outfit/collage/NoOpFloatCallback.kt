/*
 * A shared Float callback that does nothing with its value.
 */
package com.velvedex.ootd.feature.outfit.collage

private object NoOpFloatCallback : (Float) -> Unit {
    override fun invoke(value: Float) {
        /* no-op */
    }
}
