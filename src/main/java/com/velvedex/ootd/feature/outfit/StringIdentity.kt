package com.velvedex.ootd.feature.outfit

// Item key for the sticker grid: the sticker key itself.
private object StringIdentity : (String) -> Any { override fun invoke(id: String) = id }
