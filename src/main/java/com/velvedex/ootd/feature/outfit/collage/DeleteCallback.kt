/*
 * Binds one collage element to a delete handler, so calling it passes that element's id onward.
 */
package com.velvedex.ootd.feature.outfit.collage

import com.velvedex.ootd.model.CollageElement

internal class DeleteCallback(private val onDelete: (String) -> Unit, private val el: CollageElement) : Function0<Unit> {
    override fun invoke() {
        onDelete(el.id)
    }
}
