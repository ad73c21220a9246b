package com.velvedex.ootd.feature.outfit

// Default contentType for items() when none is given: always null.
object NullItemKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
