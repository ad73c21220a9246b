/*
 * Turns an (index, item) key function into a lookup by index alone.
 */
package com.velvedex.ootd.feature.outfit

internal fun <T> ItemsIndexedKey(
    key: (Int, T) -> Any,
    items: List<T>,
): (Int) -> Any = { index -> key(index, items[index]) }
