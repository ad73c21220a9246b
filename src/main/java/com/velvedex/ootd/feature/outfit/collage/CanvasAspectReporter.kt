/*
 * Reports the canvas aspect ratio, width divided by height, once both sides are known.
 */
package com.velvedex.ootd.feature.outfit.collage

import kotlinx.coroutines.CoroutineScope

private class CanvasAspectReporter(
    private val wPx: Float,
    private val hPx: Float,
    private val onCanvasMeasured: (Float) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A zero or negative side is skipped, so 1080x0 never divides by zero.
        if (wPx > 0f && hPx > 0f) onCanvasMeasured(wPx / hPx)
    }
}
