/*
 * Flow collector that runs the save callback once for every Unit emitted upstream.
 */
package com.velvedex.ootd.feature.outfit

import kotlinx.coroutines.flow.FlowCollector

internal class SaveCoordiCollector(
    private val doSaveCoordi: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        doSaveCoordi()
    }
}
