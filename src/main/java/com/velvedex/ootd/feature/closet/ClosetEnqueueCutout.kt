/*
 * Wraps the container's enqueueCutout as a plain (Long) -> Unit callback for passing ids.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.di.AppContainer

internal class ClosetEnqueueCutout(private val container: AppContainer) : (Long) -> Unit {
    override fun invoke(id: Long) { container.enqueueCutout(id) }
}
