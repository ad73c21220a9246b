/*
 * Draws one square closet cell from an Item: the photo fitted in a rounded tile, an overlay picked
 * by the item's status, a star for favourites and, in edit mode, a selection disc. Selection, drag
 * and edit state belong to the caller, which passes flags in and hears back through callbacks. The
 * cell keeps only its own root origin and running drag offset in remembered state. When draggable
 * is true a pointer-input drag handler is installed and the click modifier drops its long-press
 * handler, so a long-press has one meaning at a time.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected as selectedSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvedex.ootd.R
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.ItemStatus
import com.velvedex.ootd.ui.theme.LocalOotdColors
import com.velvedex.ootd.ui.theme.ootdShapes
import com.velvedex.ootd.ui.theme.pillShape

/**
 * One closet grid cell: the item's picture with its status, favourite and (in edit mode) selection
 * marks. Tap and long-press go to [onTap]/[onLongTap]; while [draggable], a long-press drag reports
 * root positions to [onDragStart] and the drag's running offset to [onDragMove].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ItemThumb(
    item: Item,
    editing: Boolean,
    selected: Boolean,
    dragging: Boolean,
    onTap: () -> Unit,
    onLongTap: () -> Unit,
    onRetry: () -> Unit,
    draggable: Boolean,
    onDragMove: (Offset) -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragEnd: () -> Unit,
) {
    // The item stores its status as a name; parsed once per composition, it picks the overlay in
    // the when below, where any status other than PROCESSING, FAILED or LAUNDRY draws nothing over
    // the photo.
    val status = ItemStatus.fromName(item.status)
    // Root position of this cell, so a cell-local touch can be handed on in root coordinates.
    val cellOrigin = remember { mutableStateOf(Offset.Zero) }
    // Running drag offset, remembered so it outlives recompositions during a drag; in this
    // function it is only handed to pointerDragGestures.
    val delta = remember { mutableStateOf(Offset.Zero) }
    // One colour for the labels, the selection border and the selection disc, so a selected cell's
    // border and filled disc match.
    val ink = MaterialTheme.colorScheme.onSurface
    // Modifier order matters: padding comes before clip and background so the 3dp gap between
    // cells stays outside the tile, and alpha comes last so, while this cell is dragged, only the
    // photo and overlays fade to 0.3 and the tile and border stay opaque.
    Box(
        Modifier
            .aspectRatio(1f)
            .padding(3.dp)
            .onGloballyPositioned(ItemThumbCellOrigin(cellOrigin))
            // Keyed on the start callback, which the cell binding keeps across recompositions, so
            // a drag goes on while the cells move under it.
            .then(
                if (draggable) Modifier.pointerInput(onDragStart) {
                    // The start wrapper gets the origin state itself rather than its value, so it
                    // can read whatever the latest layout recorded, even though this block only
                    // restarts when onDragStart changes.
                    pointerDragGestures(
                        ItemThumbDragStart(onDragStart, cellOrigin), delta, onDragEnd, ItemThumbDragMove(onDragMove),
                    )
                } else Modifier
            )
            .clip(ootdShapes.small)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .then(if (selected) Modifier.border(2.dp, ink, ootdShapes.small) else Modifier)
            // In edit mode a long-press starts the drag, so it does not also reset the selection.
            .combinedClickable(onClick = onTap, onLongClick = if (draggable) null else onLongTap)
            .semantics { if (editing) selectedSemantics = selected }
            .alpha(if (dragging) 0.3f else 1f),
    ) {
        // Fit with a 4dp inset shows the whole photo inside the square, leaving the surfaceVariant
        // tile visible around pictures that are not square; the category label doubles as the
        // accessibility description.
        AsyncImage(
            model = item.photoUri,
            contentDescription = Category.fromName(item.category).label,
            modifier = Modifier.fillMaxSize().padding(4.dp),
            contentScale = ContentScale.Fit,
        )
        when (status) {
            // A processing item gets a small spinner above its label, centred with no backdrop.
            ItemStatus.PROCESSING -> Column(
                Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                Text(status.label, style = MaterialTheme.typography.labelSmall, color = ink)
            }
            // A failed item gets a nearly opaque backdrop so the error-coloured label and the
            // retry button stay readable over the photo; the button calls onRetry.
            ItemStatus.FAILED -> Column(
                Modifier.align(Alignment.Center).clip(ootdShapes.small)
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)).padding(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(status.label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = onRetry) { Text("다시 시도", fontWeight = FontWeight.Bold) }
            }
            // Laundry is a pill in the bottom-start corner, clear of the favourite star at top-end
            // and the selection disc at top-start.
            ItemStatus.LAUNDRY -> Text(
                status.label,
                Modifier.align(Alignment.BottomStart).padding(6.dp).clip(pillShape)
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.9f))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                style = MaterialTheme.typography.labelSmall,
                color = ink,
            )
            else -> Unit
        }
        if (item.favorite) {
            Icon(
                painterResource(R.drawable.ic_l_star_filled),
                "즐겨찾기",
                Modifier.align(Alignment.TopEnd).padding(6.dp).size(16.dp),
                tint = LocalOotdColors.current.favorite,
            )
        }
        // The disc shows only in edit mode, while the border above follows selected in any mode.
        if (editing) {
            // Selection mark: a filled disc with a check when selected, an empty ring otherwise.
            Box(
                Modifier.align(Alignment.TopStart).padding(6.dp).size(20.dp).clip(CircleShape)
                    .background(if (selected) ink else Color.White.copy(alpha = 0.7f))
                    .border(1.5.dp, ink, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (selected) {
                    Icon(
                        painterResource(R.drawable.ic_l_check), null,
                        Modifier.size(14.dp), tint = MaterialTheme.colorScheme.surface,
                    )
                }
            }
        }
    }
}
