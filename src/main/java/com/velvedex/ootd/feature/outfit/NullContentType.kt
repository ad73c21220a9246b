package com.velvedex.ootd.feature.outfit

/** Content-type mapper that returns null for every item. */
private object NullContentType : (Any) -> Nothing? {
    /**
     * Null for every item puts all items in one content type, so compositions are shared.
     */
    override fun invoke(i: Any): Nothing? = null
}
