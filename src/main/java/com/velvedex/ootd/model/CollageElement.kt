package com.velvedex.ootd.model

import kotlinx.serialization.Serializable

/**
 * One draggable element on a collage.
 *
 * [cx]/[cy] place the element, [scale] and [rotation] transform it, and [zIndex]
 * orders it among the other elements. Every field but [id], [cx] and [cy] has a default.
 */
@Serializable
data class CollageElement(
    val id: String,
    val type: ElementType = ElementType.ITEM,
    val category: String? = null,
    val itemId: Long? = null,
    val text: String? = null,
    val fontKey: String? = null,
    val textSizeSp: Float? = null,
    val textColor: Long? = null,
    val stickerKey: String? = null,
    val cx: Float,
    val cy: Float,
    val scale: Float = 1f,
    val rotation: Float = 0f,
    val zIndex: Int = 0,
)
