/*
 * Handles each scale drag step: moves the tracked handle vector by the drag delta, derives a scale
 * from its distance to the center, and reports it live.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref
import kotlin.math.hypot

internal class ScaleDragLambda(private val curVec: Ref.ObjectRef<Offset?>, private val liveS: Ref.FloatRef, private val scale0: Ref.FloatRef, private val startDist: Ref.FloatRef, private val onTransform: (String, Float, Float) -> Unit, private val el: CollageElement, private val rotation0: Ref.FloatRef, private val liveScale: MutableState<Float>) : Function2<PointerInputChange, Offset, Unit> {
        override fun invoke(change: PointerInputChange, dragAmount: Offset) {
            change.consume()
            // Requires the start lambda to have set curVec first; a null here throws.
            curVec.element = curVec.element!! + dragAmount
            // Scale by how far the handle moved from the center relative to where it started
            val dist = hypot(curVec.element!!.x, curVec.element!!.y).coerceAtLeast(1f)
            // Example: start scale 1, start distance 100, new distance 150 gives 1.5; results
            // clamp to 0.3..3.
            liveS.element = (scale0.element * (dist / startDist.element)).coerceIn(0.3f, 3f)
            liveScale.value = liveS.element
            onTransform(el.id, liveS.element, rotation0.element)
        }
    }
