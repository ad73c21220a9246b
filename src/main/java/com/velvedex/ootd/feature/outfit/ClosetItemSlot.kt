/*
 * Renders one square, rounded, tappable tile for items[index] and loads its photo asynchronously;
 * a tap calls onPick with that item, and category serves only as the image's content description.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.theme.ootdShapes

/** One cell of the closet-picker grid: a square tile showing the item's photo; tapping it picks the item. */
@Composable
internal fun ClosetItemSlot(
    items: List<Item>,
    onPick: (Item) -> Unit,
    category: Category,
    index: Int,
) {
    // index must lie in 0 until items.size.
    val item = items[index]
    // Keying remember on onPick and item keeps the same click lambda across recompositions until
    // either of them changes.
    Box(
        modifier = Modifier
            .aspectRatio(1.0f)
            .padding(3.dp)
            .clip(ootdShapes.small)
            .clickable(
                onClick = remember(onPick, item) {
                    { onPick(item) }
                },
            ),
        contentAlignment = Alignment.Center
    ) {
        // Fit shows the whole photo inside the square, leaving empty bands when the photo isn't
        // square.
        AsyncImage(
            model = item.photoUri,
            contentDescription = category.label,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}
