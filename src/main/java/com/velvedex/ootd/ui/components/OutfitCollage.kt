package com.velvedex.ootd.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.times
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.velvedex.ootd.data.OutfitWithItems
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.theme.ootdShapes
import java.io.File
import kotlin.math.roundToInt

/** A role's flat-lay spot: centre and size as fractions of the frame, and draw order. */
private data class Slot(val cx: Float, val cy: Float, val size: Float, val z: Float)

// Default flat-lay positions per role: body garments fill the frame; head/footwear/carry-alongs
// tuck against the edges so they sit on the figure's head/feet or float to the side.
// z-order keeps shoes/bags readable over garments.
private val COLLAGE_TABLE = mapOf(
    Category.HAT to Slot(cx = 0.50f, cy = 0.12f, size = 0.34f, z = 5f),
    Category.OUTER to Slot(cx = 0.30f, cy = 0.46f, size = 0.62f, z = 1f),
    Category.TOP to Slot(cx = 0.52f, cy = 0.40f, size = 0.58f, z = 3f),
    Category.BOTTOM to Slot(cx = 0.50f, cy = 0.72f, size = 0.56f, z = 2f),
    Category.DRESS to Slot(cx = 0.50f, cy = 0.52f, size = 0.62f, z = 3f),
    Category.SHOES to Slot(cx = 0.72f, cy = 0.90f, size = 0.30f, z = 4f),
    Category.ACCESSORY to Slot(cx = 0.16f, cy = 0.78f, size = 0.26f, z = 6f),
    Category.BAG to Slot(cx = 0.80f, cy = 0.62f, size = 0.30f, z = 6f),
)

private val MINI_SIZE_BONUS =
    mapOf(Category.HAT to 0.04f, Category.SHOES to 0.04f, Category.ACCESSORY to 0.04f, Category.BAG to 0.04f)

// Mini cards list these roles first, then any others, up to four items.
private val MINI_PRIORITY = listOf(Category.TOP, Category.BOTTOM, Category.OUTER, Category.HAT)

/** The outfit's photographed items as collage inputs. */
fun OutfitWithItems.toCollageItems(): List<CollageItem> =
    items.map { CollageItem(Category.fromName(it.category), it.photoUri) }

/** Default placement for a role (centered if the role is somehow unknown). */
fun defaultCollageSlot(category: Category): CollageSlot =
    COLLAGE_TABLE[category]?.let { CollageSlot(it.cx, it.cy, it.size, it.z.toInt()) }
        ?: CollageSlot(0.5f, 0.5f, 0.5f, 1)

/**
 * A photo collage of one outfit: the garments laid out like a fashion flat lay — scaled by role and
 * overlapping so heads, feet, and carry-alongs sit where they'd be worn.
 *
 * - [mini] caps the collage to four items, [MINI_PRIORITY] roles first, and enlarges hats, shoes,
 *   accessories and bags slightly so they stay readable on the small tile.
 * - Draw order follows each slot's z.
 * - [transparentBackground] leaves out the surface fill, so the collage sits on whatever is behind it.
 */
@Composable
fun OutfitCollage(
    items: List<CollageItem>,
    modifier: Modifier = Modifier,
    mini: Boolean = false,
    transparentBackground: Boolean = false,
) {
    // associateBy keeps the last item per category, so a duplicate role shows only one photo. An
    // empty list draws an empty frame.
    val byCategory = items.associateBy { it.category }
    // Only mini caps the count. Full collages draw every distinct category.
    val categories =
        if (mini) (MINI_PRIORITY.filter { it in byCategory } + byCategory.keys.filterNot { it in MINI_PRIORITY }).take(4)
        else byCategory.keys.toList()

    BoxWithConstraints(
        modifier
            .clip(if (mini) ootdShapes.small else ootdShapes.medium)
            .then(if (mini || transparentBackground) Modifier else Modifier.background(MaterialTheme.colorScheme.surface)),
    ) {
        val density = LocalDensity.current
        // The flat-lay square, inset slightly so items never kiss the clip edge.
        val pad = 0.04f * minOf(maxWidth, maxHeight)
        // The frame is a square sized by the shorter side. For 200×300 dp, pad is 8 dp and side is
        // 184 dp, anchored top-left.
        val side = minOf(maxWidth, maxHeight) - pad * 2
        // Positions are computed in pixels because offset takes an IntOffset in px.
        val frame = with(density) { side.toPx() }
        val offset = with(density) { pad.toPx() }
        val frameH = with(density) { (if (mini) maxHeight - pad * 2 else side).toPx() }

        val placed: List<Pair<CollageItem, Slot>> = when (categories.size) {
            // The lone garment fills the frame like a hero crop.
            1 -> listOf(byCategory.getValue(categories.first()) to Slot(0.5f, 0.5f, 0.72f, 1f))
            // Two garments stack vertically, ordered by slot order.
            2 -> {
                // The role first in slotOrder goes on top and is drawn above the second.
                val ordered = categories.sortedBy { it.slotOrder }
                listOf(
                    byCategory.getValue(ordered[0]) to Slot(0.5f, 0.34f, 0.60f, 2f),
                    byCategory.getValue(ordered[1]) to Slot(0.5f, 0.68f, 0.60f, 1f),
                )
            }
            else -> categories.map { cat ->
                val base = COLLAGE_TABLE[cat] ?: Slot(0.5f, 0.5f, 0.5f, 1f)
                // getValue cannot fail here, since every category came from byCategory's keys. The
                // mini bonus applies only with three or more items.
                byCategory.getValue(cat) to
                    (if (mini) base.copy(size = base.size + (MINI_SIZE_BONUS[cat] ?: 0f)) else base)
            }
        }

        placed.forEach { (item, slot) ->
            val size = slot.size * frame
            // Slot cx/cy mark the image centre, so half the size is subtracted to get its corner.
            // For a 184 dp frame, TOP (cx 0.52, size 0.58) gives size 106.72 and x = 8 + 95.68 −
            // 53.36 = 50.32.
            val x = offset + frame * slot.cx - size / 2
            // A mini tile spreads the rows over its whole height.
            val y = offset + frameH * slot.cy - size / 2
            // Fit keeps each photo's aspect ratio inside its square slot, so nothing is cropped.
            AsyncImage(
                model = File(item.photoUri),
                contentDescription = null,
                modifier = Modifier
                    .zIndex(slot.z)
                    .offset { IntOffset(x.roundToInt(), y.roundToInt()) }
                    .size(with(density) { size.toDp() }),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
