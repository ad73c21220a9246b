/*
 * Serializable enum with three element kinds: item, text and sticker.
 */
package com.velvedex.ootd.model

import kotlinx.serialization.Serializable

@Serializable
enum class ElementType { ITEM, TEXT, STICKER }
