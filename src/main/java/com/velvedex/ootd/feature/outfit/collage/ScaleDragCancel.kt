/*
 * Ends a cancelled scale gesture: clears the transforming flag and commits the last live scale
 * together with the rotation saved at the start.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.runtime.MutableState
import com.velvedex.ootd.model.CollageElement
import kotlin.jvm.internal.Ref

internal class ScaleDragCancel(private val onTransform: (String, Float, Float) -> Unit, private val el: CollageElement, private val liveS: Ref.FloatRef, private val rotation0: Ref.FloatRef, private val transforming: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        transforming.value = false
        onTransform(el.id, liveS.element, rotation0.element)
    }
}
