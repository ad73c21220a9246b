/*
 * Binds one element to the layer-down handler; invoking it sends that element's id.
 */
package com.velvedex.ootd.feature.outfit.collage

import com.velvedex.ootd.model.CollageElement

internal class LayerDownCallback(private val onLayerDown: (String) -> Unit, private val el: CollageElement) : Function0<Unit> {
    override fun invoke() {
        onLayerDown(el.id)
    }
}
