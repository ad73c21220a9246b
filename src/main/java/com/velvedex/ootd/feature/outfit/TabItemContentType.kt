package com.velvedex.ootd.feature.outfit

/** Content type of the tab strip's items: always null, as all tabs are the same kind of cell. */
internal class TabItemContentType(
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * The same null type for every tab lets the strip reuse any tab's slot for another.
     */
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
