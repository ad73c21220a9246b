/*
 * Starts a scale drag: snapshots the element's scale and rotation, places the handle at the scaled
 * corner, and stores that distance for later ratios.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref
import kotlin.math.hypot

internal class ScaleStartLambda(private val scale0: Ref.FloatRef, private val el: CollageElement, private val rotation0: Ref.FloatRef, private val baseWpx: Float, private val baseHpx: Float, private val startDist: Ref.FloatRef, private val curVec: Ref.ObjectRef<Offset?>, private val liveS: Ref.FloatRef, private val transforming: MutableState<Boolean>, private val liveScale: MutableState<Float>, private val liveRotation: MutableState<Float>) : Function1<Offset, Unit> {
        override fun invoke(startPosition: Offset) {
            transforming.value = true
            scale0.element = el.scale
            rotation0.element = el.rotation
            // The scale handle sits at the corner, half the scaled size away from the center
            val handleX = baseWpx * scale0.element / 2
            val handleY = baseHpx * scale0.element / 2
            // For a 200 by 100 base at scale 1 the handle is (100, 50), about 111.8 away; the
            // floor of 1 avoids dividing by near zero.
            startDist.element =
                hypot(handleX, handleY).coerceAtLeast(1f)
            // The drag step adds deltas to this vector, so it must start at the handle position.
            curVec.element = Offset(handleX, handleY)
            liveS.element = scale0.element
            liveScale.value = liveS.element
            liveRotation.value = rotation0.element
        }
    }
