/*
 * Binds a tab index to onSelectTab, giving a no-argument click handler.
 */
package com.velvedex.ootd.feature.outfit

private class ClosetTabSelect(
    private val onSelectTab: (Int) -> Unit,
    private val i: Int,
) : () -> Unit {
    override fun invoke() {
        onSelectTab(i)
    }
}
