/*
 * Gives every closet tab index the same null content type.
 */
package com.velvedex.ootd.feature.outfit

private class ClosetTabContentType(
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
