/*
 * Starts a rotate drag: snapshots the element's scale and rotation, stores the handle's direction
 * from the center, and seeds the live values.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref
import kotlin.math.atan2

internal class RotateStartLambda(private val rotation0: Ref.FloatRef, private val el: CollageElement, private val scale0: Ref.FloatRef, private val curVec: Ref.ObjectRef<Offset?>, private val rotHandleCenterXpx: Float, private val centerXpx: Float, private val rotHandleCenterYpx: Float, private val centerYpx: Float, private val startAngle: Ref.FloatRef, private val liveR: Ref.FloatRef, private val transforming: MutableState<Boolean>, private val liveScale: MutableState<Float>, private val liveRotation: MutableState<Float>) : Function1<Offset, Unit> {
        override fun invoke(startPosition: Offset) {
            transforming.value = true
            rotation0.element = el.rotation
            scale0.element = el.scale
            // Built from the handle and center, not the touch point, so the start angle ignores
            // where the finger landed.
            curVec.element = Offset(rotHandleCenterXpx - centerXpx, rotHandleCenterYpx - centerYpx)
            // atan2 takes y first and returns radians; a handle directly right of center gives 0.
            startAngle.element = atan2(
                curVec.element!!.y,
                curVec.element!!.x
            )
            // Seeding live rotation means ending without movement commits the unchanged rotation.
            liveR.element = rotation0.element
            liveScale.value = scale0.element
            liveRotation.value = liveR.element
        }
    }
