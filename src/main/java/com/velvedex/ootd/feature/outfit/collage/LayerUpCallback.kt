/*
 * Binds one element to the layer-up handler; invoking it sends that element's id.
 */
package com.velvedex.ootd.feature.outfit.collage

import com.velvedex.ootd.model.CollageElement

internal class LayerUpCallback(private val onLayerUp: (String) -> Unit, private val el: CollageElement) : Function0<Unit> {
    override fun invoke() {
        onLayerUp(el.id)
    }
}
