/*
 * Fills a lazy grid with one tappable square cell per sticker key, and reports taps through
 * onPick. Keys that RemoteStickers resolves load their image from a URL. While an image loads, its
 * key stays in the shared inFlight map, which LoadingRemoteCheck reads to tell whether anything is
 * still loading. Other keys are drawn with StickerByKey and never enter inFlight.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.snapshots.SnapshotStateMap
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

/**
 * Implements the grid content as a function of LazyGridScope, so an instance can be passed
 * wherever a grid content lambda is expected. Each key doubles as the lazy item key, so keys in
 * the list must be unique.
 */
internal class AiStickerPickerGridContent(
    private val keys: List<String>,
    private val onPick: (String) -> Unit,
    private val inFlight: SnapshotStateMap<String, Unit>,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        grid.items(keys, key = { it }) { key ->
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .padding(4.dp)
                            .clip(ootdShapes.small)
                            .clickable { onPick(key) },
                        contentAlignment = Alignment.Center,
                    ) {
                        val remote = RemoteStickers.byKey(key)
                        if (remote != null) {
                            // Track remote stickers that are still loading
                            DisposableEffect(key) {
                                inFlight[key] = Unit
                                onDispose { inFlight.remove(key) }
                            }
                            AsyncImage(
                                model = remote.url,
                                contentDescription = key,
                                modifier = Modifier.fillMaxSize().padding(2.dp),
                                onState = { st ->
                                    if (st is AsyncImagePainter.State.Success ||
                                        st is AsyncImagePainter.State.Error
                                    ) {
                                        // Either Success or Error ends loading, so both clear the
                                        // key. The later onDispose removal then has nothing to
                                        // remove.
                                        inFlight.remove(key)
                                    }
                                },
                                contentScale = ContentScale.Fit,
                            )
                        } else {
                            StickerByKey(
                                key,
                                null,
                                Modifier.fillMaxSize().padding(2.dp),
                            )
                        }
                    }
                }
    }
}
