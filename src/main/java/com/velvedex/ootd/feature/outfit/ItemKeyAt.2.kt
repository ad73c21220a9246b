package com.velvedex.ootd.feature.outfit

internal class ItemKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    public override fun invoke(idx: Int): Any?  {
        // idx must be inside items, or the list lookup throws.
        return key.invoke(items.get(idx))
    }
}
