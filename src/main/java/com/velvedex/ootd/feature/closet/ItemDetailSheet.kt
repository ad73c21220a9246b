/*
 * Shows one item in a bottom sheet built entirely from the `item` argument, so changes appear only
 * once the caller passes a newer item. Edits go through the view model, and the actions that
 * rewrite the row also receive `detail`, so the open sheet can be handed the result. Turns are
 * previewed by rotating the displayed image only. The pending turn and the committed flag are
 * remembered per picture and handed to a disposable effect keyed by the same picture, so a new
 * file starts both over and restarts the effect.
 */
package com.velvedex.ootd.feature.closet

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvedex.ootd.R
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.ItemStatus
import com.velvedex.ootd.ui.components.CategoryDot
import com.velvedex.ootd.ui.theme.LocalOotdColors
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.ootdShapes
import com.velvedex.ootd.ui.theme.pillShape
import kotlinx.coroutines.Dispatchers

/**
 * The item's detail as a bottom sheet: picture, status and favourite, category, and the picture
 * actions. Turns are gathered on the picture and written once, with "적용" or when the sheet
 * leaves. The dialogs and the editor it opens live in ClosetScreen, through [confirmDeleteItem],
 * [editTarget] and [premiumTarget].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ItemDetailSheet(
    item: Item,
    vm: ClosetViewModel,
    detail: MutableState<Item?>,
    confirmDeleteItem: MutableState<Item?>,
    editTarget: MutableState<Item?>,
    premiumTarget: MutableState<Item?>,
) {
    val context = LocalContext.current
    // The premium server check ends in a toast, which needs the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // The status is stored as a string on the item and parsed with ItemStatus.fromName on each
    // composition.
    val status = ItemStatus.fromName(item.status)
    // Keyed by the picture: a written rotation brings a new file, and the count starts again at 0.
    val pendingRotation = remember(item.photoUri) { mutableIntStateOf(0) }
    // Set to true once "적용" has written the turn. It is passed to the disposable together with
    // pendingRotation, and it resets with a new picture, just as the count does.
    val committed = remember(item.photoUri) { mutableStateOf(false) }
    // Rebuilt on every composition with the current item, so each new instance carries the latest
    // row.
    val rotate = RotateItemAction(vm, item, detail)
    // The effect outlives edits that keep the picture (favourite, status, category): it rotates the latest item.
    val latestRotate by rememberUpdatedState(rotate)
    // The lambda reads latestRotate when it is called, not when the effect starts, so a late write
    // uses the latest item.
    DisposableEffect(item.photoUri) { ItemDetailRotationDisposable({ latestRotate(it) }, pendingRotation, committed) }

    // Setting detail to null makes ClosetScreen stop composing this sheet, which disposes the
    // effect above. skipPartiallyExpanded opens the sheet at full height.
    ModalBottomSheet(
        onDismissRequest = { detail.value = null },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = Space.screen).padding(bottom = Space.xl),
        ) {
            // Only this modifier shows the turn; the file itself is unchanged until the turn is
            // written. The image is square and fitted, so a turned picture stays inside the frame.
            AsyncImage(
                model = item.photoUri,
                contentDescription = "옷 사진",
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).clip(ootdShapes.medium)
                    .rotate(pendingRotation.intValue.toFloat()),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.height(Space.sm))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping the status moves it on: 착용가능 → 세탁중 → 보관 → 착용가능.
                Row(
                    Modifier.clip(pillShape).clickable { vm.cycleStatus(item) }
                        .padding(horizontal = Space.sm, vertical = Space.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("상태", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.width(Space.xs))
                    Text(status.label, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.ExtraBold)
                }
                Spacer(Modifier.weight(1f))
                // The icon, label and tint all follow item.favorite, so they flip only when a
                // refreshed item reaches the sheet.
                IconButton(onClick = { vm.toggleFavorite(item) }) {
                    Icon(
                        painterResource(if (item.favorite) R.drawable.ic_l_star_filled else R.drawable.ic_l_star),
                        if (item.favorite) "즐겨찾기 해제" else "즐겨찾기",
                        tint = if (item.favorite) LocalOotdColors.current.favorite else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Spacer(Modifier.height(Space.xs))
            Text("카테고리", style = MaterialTheme.typography.titleSmall)
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(Space.xs),
            ) {
                // One pick action is shared by every chip. A chip shows as selected when its enum
                // name equals the stored category string.
                val pick = CategoryPickAction(vm, item, detail)
                for (cat in Category.ordered) {
                    FilterChip(
                        selected = cat.name == item.category,
                        onClick = { pick(cat) },
                        label = { Text(cat.label) },
                        leadingIcon = { CategoryDot(cat) },
                        shape = pillShape,
                    )
                }
            }
            Spacer(Modifier.height(Space.sm))
            Text("사진", style = MaterialTheme.typography.titleSmall)
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
                // Each tap adds 90 degrees modulo 360. From 270, (270 + 90) % 360 = 0, so four
                // taps return to no turn, and that also hides "적용".
                DetailAction(R.drawable.ic_l_rotate_cw, "회전") {
                    pendingRotation.intValue = (pendingRotation.intValue + 90) % 360
                }
                if (pendingRotation.intValue != 0) {
                    // The turn is written first, and only then is the sheet marked as committed.
                    DetailAction(R.drawable.ic_l_check, "적용") {
                        rotate(pendingRotation.intValue)
                        committed.value = true
                    }
                }
                DetailAction(R.drawable.ic_l_pencil, "직접 편집", onClick = EditItemAction(item, editTarget))
                DetailAction(R.drawable.ic_l_scissors, "기본 보정", onClick = RequestCutoutAction(vm, item, detail))
                DetailAction(
                    R.drawable.ic_l_sparkles, "정밀 보정",
                    onClick = PremiumCutoutAction(scope, context, vm, item, detail, premiumTarget),
                )
                // Only an item that kept its original can go back to it.
                val hasOriginal = item.originalUri != null
                // Without an original, the button gets the shared no-op and is also disabled.
                val restore: () -> Unit =
                    if (hasOriginal) { { vm.restoreOriginal(item, DetailSyncAction(detail)) } } else ItemDetailSheetNoop
                DetailAction(R.drawable.ic_l_undo_2, "원본 복원", enabled = hasOriginal, onClick = restore)
                DetailAction(R.drawable.ic_l_trash_2, "삭제", onClick = ConfirmDeleteAction(item, confirmDeleteItem))
            }
        }
    }
}

/** An icon over a short label; greyed out and inert when not [enabled]. */
@Composable
private fun DetailAction(@DrawableRes icon: Int, label: String, enabled: Boolean = true, onClick: () -> Unit) {
    // A disabled action is drawn in onSurfaceVariant at 40% alpha, for both the icon and the
    // label.
    val tint = if (enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
    // With enabled set to false, clickable ignores taps, so onClick never runs.
    Column(
        Modifier.clip(ootdShapes.small).clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = Space.sm, vertical = Space.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(painterResource(icon), null, Modifier.size(22.dp), tint = tint)
        Spacer(Modifier.height(Space.xxs))
        Text(label, style = MaterialTheme.typography.labelMedium, color = tint)
    }
}
