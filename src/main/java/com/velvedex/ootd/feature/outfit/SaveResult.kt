package com.velvedex.ootd.feature.outfit

/**
 * SAVED means stored, EMPTY means nothing selected, DUPLICATE means those items already form an
 * outfit.
 */
enum class SaveResult { SAVED, EMPTY, DUPLICATE }
