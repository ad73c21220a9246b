/*
 * Sets grab to NONE, so GrabDragAction ignores further drag events until the next press.
 */
package com.velvedex.ootd.feature.closet

import kotlin.jvm.internal.Ref

internal class ReleaseGrabAction(
    private val grab: Ref.ObjectRef<Grab>,
) : () -> Unit {
    override fun invoke() {
        grab.element = Grab.NONE
    }
}
