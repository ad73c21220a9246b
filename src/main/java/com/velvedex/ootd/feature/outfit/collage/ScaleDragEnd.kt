/*
 * Commits a finished scale drag: the transforming flag drops first, then the handler gets the
 * element id, the last clamped scale and the start rotation.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref

internal class ScaleDragEnd(private val onTransform: (String, Float, Float) -> Unit, private val el: CollageElement, private val liveS: Ref.FloatRef, private val rotation0: Ref.FloatRef, private val transforming: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        transforming.value = false
        onTransform(el.id, liveS.element, rotation0.element)
    }
}
