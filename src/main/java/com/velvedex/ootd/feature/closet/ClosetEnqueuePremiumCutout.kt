/*
 * Wraps the container's enqueuePremiumCutout as a (Long) -> Unit callback, the premium counterpart
 * of ClosetEnqueueCutout.
 */
package com.velvedex.ootd.feature.closet

import com.velvedex.ootd.di.AppContainer

internal class ClosetEnqueuePremiumCutout(private val container: AppContainer) : (Long) -> Unit {
    override fun invoke(id: Long) { container.enqueuePremiumCutout(id) }
}
