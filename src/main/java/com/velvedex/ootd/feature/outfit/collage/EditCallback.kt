/*
 * No-argument callback that forwards the captured element's id to the edit handler when invoked.
 */
package com.velvedex.ootd.feature.outfit.collage

import com.velvedex.ootd.model.CollageElement

internal class EditCallback(private val onEdit: (String) -> Unit, private val el: CollageElement) : Function0<Unit> {
    override fun invoke() {
        onEdit(el.id)
    }
}
