/*
 * Turns an index into a per-item content type by looking it up in items.
 */
package com.velvedex.ootd.feature.outfit

// contentType(index) → caller's per-item contentType(item).
class ContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
