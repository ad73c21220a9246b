/*
 * Maps every index to a null content type, reading items[index] first.
 */
package com.velvedex.ootd.feature.outfit

internal fun <T> ItemsIndexedContentType(
    items: List<T>,
): (Int) -> Any? = { index -> items[index].let { null } }
