/*
 * Shows text stickers in an adaptive grid of tappable tiles and passes the tapped key to onPick.
 * Each tile draws a remote sticker from its URL when RemoteStickers has an entry for the key, and
 * otherwise falls back to StickerByKey. A state map holds the keys of remote stickers that are
 * still loading, and it is recreated whenever the keys list changes.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter

import com.velvedex.ootd.feature.outfit.collage.RemoteStickers
import com.velvedex.ootd.feature.outfit.collage.StickerByKey
import com.velvedex.ootd.ui.theme.ootdShapes

@Composable
internal fun TextStickerGridContent(
    keys: List<String>,
    onPick: (String) -> Unit,
) {
    // Keys of remote stickers whose images are still loading.
    val inFlight = remember(keys) { mutableStateMapOf<String, Unit>() }
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = Dimensions.textStickerTileMinWidth),
    ) {
        // The sticker keys themselves are the item keys, so the list must not contain duplicates.
        items(
            count = keys.size,
            key = { index -> keys[index] },
        ) { index ->
            val key = keys[index]
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 40.dp)
                    .padding(2.dp)
                    .clip(ootdShapes.small)
                    .clickable { onPick(key) },
                contentAlignment = Alignment.Center,
            ) {
                val remote = RemoteStickers.byKey(key)
                if (remote != null) {
                    // Removing the key on dispose means a tile that leaves composition mid-load
                    // does not stay in the map.
                    DisposableEffect(key) {
                        onDispose { inFlight.remove(key) }
                    }
                    AsyncImage(
                        model = remote.url,
                        contentDescription = key,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxWidth(),
                        onState = { state ->
                            if (state is AsyncImagePainter.State.Loading) {
                                inFlight[key] = Unit
                            } else {
                                // Success, error and empty states all clear the key, so a failed
                                // load does not count as still loading.
                                inFlight.remove(key)
                            }
                        },
                    )
                } else {
                    StickerByKey(key, null, Modifier.fillMaxWidth())
                }
            }
        }
    }
}
