package com.velvedex.ootd.feature.outfit

/** Identity key extractor for keyed grid items. */
private object AiStickerIdentity : (String) -> Any {
    /**
     * The string is its own key, so duplicate strings give duplicate keys, which lazy layouts
     * reject.
     */
    override fun invoke(s: String): Any = s
}
