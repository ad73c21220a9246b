/*
 * Adapts a per-item content-type mapper to the index-based form that lazy layouts call.
 */
package com.velvedex.ootd.feature.outfit

private class ItemContentTypeAt(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
