/*
 * Turns rotate-handle drag steps into a rotation. Each step extends an accumulated vector, and the
 * change in that vector's angle since startAngle is converted to degrees and added to rotation0.
 * The result goes to liveRotation and to onTransform, with scale0 unchanged.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref

// 선택 핸들 회전 드래그 — 누적 벡터의 각도로 회전값을 갱신해 onTransform 으로 넘긴다.
private class SelectionRotateDrag(
    private val curVec: Ref.ObjectRef<Offset>,
    private val liveR: Ref.FloatRef,
    private val rotation0: Ref.FloatRef,
    private val startAngle: Ref.FloatRef,
    private val onTransform: (String, Float, Float) -> Unit,
    private val el: CollageElement,
    private val scale0: Ref.FloatRef,
    private val liveRotation: MutableState<Float>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consumed so that other handlers skip this drag.
        change.consume()
        curVec.element += dragAmount
        val curAngle = kotlin.math.atan2(
            curVec.element.y,
            curVec.element.x,
        )
        // For example, rotation0 of 30 and startAngle of 0 with a vector of (0, 10), whose angle
        // is π/2, give 120 degrees.
        liveR.element = rotation0.element +
            Math.toDegrees((curAngle - startAngle.element).toDouble()).toFloat()
        liveRotation.value = liveR.element
        onTransform(el.id, scale0.element, liveR.element)
    }
}
