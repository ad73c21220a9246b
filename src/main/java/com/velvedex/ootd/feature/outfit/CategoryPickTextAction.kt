/*
 * Wraps onPickText as a no-argument action that only forwards the call.
 */
package com.velvedex.ootd.feature.outfit

private class CategoryPickTextAction(
    private val onPickText: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPickText()
    }
}
