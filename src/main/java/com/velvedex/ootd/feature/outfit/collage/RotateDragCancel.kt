/*
 * Ends a cancelled rotate gesture: clears the transforming flag, then commits the element's id
 * with its starting scale and the last live rotation.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref

internal class RotateDragCancel(private val onTransform: (String, Float, Float) -> Unit, private val el: CollageElement, private val scale0: Ref.FloatRef, private val liveR: Ref.FloatRef, private val transforming: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        transforming.value = false
        onTransform(el.id, scale0.element, liveR.element)
    }
}
