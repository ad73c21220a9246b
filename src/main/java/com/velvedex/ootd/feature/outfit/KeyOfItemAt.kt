package com.velvedex.ootd.feature.outfit

// Lazy grid key(index) → caller's per-item key(item).
class KeyOfItemAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any { override fun invoke(i: Int): Any = key(items[i]) }
