package com.velvedex.ootd.feature.outfit

/** Tap action of one tab: selects the tab at [index]. */
internal class SelectTabAction(
    private val onSelectTab: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /**
     * Always reports the index fixed at construction, whatever tab is selected later.
     */
    override operator fun invoke() {
        onSelectTab(index)
    }
}
