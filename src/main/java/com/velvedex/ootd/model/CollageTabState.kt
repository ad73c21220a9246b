/*
 * Serializable state of one collage tab: its local id, outfit id (default -1L) and element list.
 */
package com.velvedex.ootd.model

import kotlinx.serialization.Serializable

@Serializable
data class CollageTabState(
    val localId: String,
    val outfitId: Long = -1L,
    val elements: List<CollageElement> = emptyList(),
)
