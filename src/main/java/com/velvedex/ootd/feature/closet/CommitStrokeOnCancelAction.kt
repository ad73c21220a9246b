/*
 * Moves the stroke held in cur into strokes, then clears cur so the next stroke starts from an
 * empty slot.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.Ref

internal class CommitStrokeOnCancelAction(
    private val cur: Ref.ObjectRef<Stroke?>,
    private val strokes: SnapshotStateList<Stroke>,
) : () -> Unit {
    override fun invoke() {
        // A stroke with no points, because toImage returned null for every position, is dropped
        // rather than stored.
        cur.element?.let { if (it.pts.isNotEmpty()) strokes.add(it) }
        cur.element = null
    }
}
