/*
 * Renders the closet tab from the view model's state flows, plus remembered local flags and target
 * items that decide which dialog, sheet or editor is open. The header, the edit bar or filter
 * rows, and the grid are stacked in one column. The dialogs are composed after that column, each
 * only while its flag is true or its target item is non-null, and their buttons are small callable
 * objects that receive the state they act on. A drag-to-reorder keeps its own working list and
 * positions in remembered state, which are all handed to the grid cell content. While a drag runs,
 * the grid shows that working list and a floating copy of the dragged picture follows the finger.
 * A separate effect keeps the open detail item in step with the repository.
 */
package com.velvedex.ootd.feature.closet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected as selectedSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.R
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.components.CategoryDot
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.containerFactory
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.pillShape
import com.velvedex.ootd.util.ColorBucket
import com.velvedex.ootd.util.Weather
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The closet tab: header with the weather chip, sort and edit buttons; category and colour
 * filters; the item grid, whose column count follows Settings; the edit-mode bar with its dialogs;
 * the item detail sheet and the cutout editor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClosetScreen(
    // AppNav gives the closet tab no bottom padding, so by default the grid clears the 76dp bottom
    // bar and its raised button itself.
    fabPadding: Dp = 96.dp,
    vm: ClosetViewModel = viewModel(
        factory = containerFactory { c ->
            ClosetViewModel(c.repository, ClosetEnqueueCutout(c), ClosetEnqueuePremiumCutout(c), c.prefs)
        },
    ),
) {
    val context = LocalContext.current
    // The cast assumes the application object is an OotdApp. Because it is remembered per context,
    // the lookup runs once per context rather than on every recomposition.
    val container = remember(context) { (context.applicationContext as OotdApp).container }
    // The server check ends in a toast, which needs the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }

    // items is nullable, and the grid box below treats null and empty differently. count comes
    // from its own flow, so the header total does not have to match the length of the filtered
    // list.
    val items by vm.items.collectAsState()
    val count by vm.count.collectAsState()
    val filter by vm.filter.collectAsState()
    val colorFilter by vm.colorFilter.collectAsState()
    // These three stay as State objects instead of being read through `by`, because they are
    // passed whole to ClosetSortLabelContent and ClosetGridItemContent; this function reads them
    // through `.value`.
    val sort = vm.sort.collectAsState()
    val editMode = vm.editMode.collectAsState()
    val selected = vm.selected.collectAsState()
    // Settings writes this live value, so the grid follows a change at once.
    val columns by container.closetColumns.collectAsState()
    // The weather of the region chosen in Settings; nothing is shown while it is unknown.
    val weather by produceState<Weather.Snapshot?>(null) { value = Weather.current(container.prefs.weatherRegion) }

    // Each of these flags is read at the end of the function, where a true value composes its
    // dialog or sheet.
    val sortMenuOpen = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showMoveSheet = remember { mutableStateOf(false) }
    val showBatchPremiumDialog = remember { mutableStateOf(false) }
    // A non-null detail opens the detail sheet. The sheet sets confirmDeleteItem, editTarget and
    // premiumTarget, and each of these, while non-null, composes a dialog or the editor for that
    // item.
    val detail = remember { mutableStateOf<Item?>(null) }
    val confirmDeleteItem = remember { mutableStateOf<Item?>(null) }
    val editTarget = remember { mutableStateOf<Item?>(null) }
    val premiumTarget = remember { mutableStateOf<Item?>(null) }

    // Drag to reorder: the dragged id, the working order shown meanwhile, and root positions.
    val gridState = rememberLazyGridState()
    // A null dragId means no drag is running; a non-null one switches the grid to `ordered`.
    // gridOrigin is the grid's top-left corner in root coordinates, refreshed by
    // onGloballyPositioned, and it is subtracted from dragPos to place the floating picture.
    val dragId = remember { mutableStateOf<Long?>(null) }
    val ordered = remember { mutableStateOf<List<Item>>(emptyList()) }
    val dragAnchor = remember { mutableStateOf(Offset.Zero) }
    val dragPos = remember { mutableStateOf(Offset.Zero) }
    val gridOrigin = remember { mutableStateOf(Offset.Zero) }

    // The toast flow is collected for as long as this vm stays the same, and collection restarts
    // if the vm changes.
    LaunchedEffect(vm) { vm.toast.collect(ClosetToastEmitter(context)) }
    // The open detail follows its row, also once the item is STORED and the grid's list leaves it out.
    val detailId = detail.value?.id
    // Keyed by id, so opening a different item cancels the previous collector. When the sheet
    // closes, the id becomes null and nothing is collected.
    LaunchedEffect(detailId) {
        if (detailId == null) return@LaunchedEffect
        val sync = DetailSyncAction(detail)
        // Every repository emission looks the row up by id and passes it to the sync action. If
        // the row is gone, for example after it was deleted, nothing is passed and the open item
        // stays as it was.
        container.repository.getAllItems().collect { all -> all.firstOrNull { it.id == detailId }?.let(sync) }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(start = Space.screen, end = Space.xs, top = Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("옷장", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.width(Space.xs))
            Text("${count}벌", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(Space.sm))
            // The weather chip appears only after produceState has filled in a snapshot; before
            // that, the spacer stays and no chip is drawn.
            weather?.let { closetWeatherRow(context, it) }
            Spacer(Modifier.weight(1f))
            // In edit mode, the sort menu and edit button are replaced by the selection count and
            // the 완료 button.
            if (editMode.value) {
                Text("${selected.value.size}벌 선택", style = MaterialTheme.typography.labelLarge)
                TextButton(onClick = { vm.clearSelection() }) { Text("완료", fontWeight = FontWeight.ExtraBold) }
            } else {
                Box {
                    TextButton(onClick = { sortMenuOpen.value = true }) {
                        Icon(painterResource(R.drawable.ic_l_arrow_up_down), "정렬", Modifier.size(16.dp))
                        Spacer(Modifier.width(Space.xxs))
                        Text(sort.value.label)
                    }
                    DropdownMenu(expanded = sortMenuOpen.value, onDismissRequest = { sortMenuOpen.value = false }) {
                        // There is one menu entry per ClosetSort constant, in declaration order.
                        // Each click object also gets sortMenuOpen, so it can act on the menu's
                        // open state.
                        for (option in ClosetSort.entries) {
                            DropdownMenuItem(
                                text = { ClosetSortLabelContent(option, sort).invoke() },
                                onClick = ClosetSortItemClick(vm, option, sortMenuOpen),
                            )
                        }
                    }
                }
                TextButton(onClick = { vm.enterEditMode() }) { Text("편집") }
            }
        }
        if (editMode.value) {
            // Edit bar: select all, then the batch actions on the selection.
            val any = selected.value.isNotEmpty()
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = Space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = { vm.selectAll() }) { Text("전체 선택") }
                TextButton(onClick = { showMoveSheet.value = true }, enabled = any) { Text("이동") }
                // Launched on the main-thread scope created above, with the batch consent flag
                // passed in, so the check can open that dialog.
                TextButton(
                    onClick = { scope.launch { closetCutoutCheck(context, vm, showBatchPremiumDialog) } },
                    enabled = any,
                ) { Text("정밀 보정") }
                TextButton(onClick = { showDeleteDialog.value = true }, enabled = any) {
                    Text("삭제", color = if (any) MaterialTheme.colorScheme.error else Color.Unspecified)
                }
            }
        } else {
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = Space.screen),
                horizontalArrangement = Arrangement.spacedBy(Space.xs),
            ) {
                // The "전체" chip is selected when no category filter is set. Unlike the colour row
                // below, tapping an already-selected category sets the same category again rather
                // than clearing it.
                FilterChip(selected = filter == null, onClick = { vm.setFilter(null) }, label = { Text("전체") }, shape = pillShape)
                for (cat in Category.ordered) {
                    FilterChip(
                        selected = filter == cat,
                        onClick = { vm.setFilter(cat) },
                        label = { Text(cat.label) },
                        leadingIcon = { CategoryDot(cat) },
                        shape = pillShape,
                    )
                }
            }
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                    .padding(horizontal = Space.screen, vertical = Space.xs),
                horizontalArrangement = Arrangement.spacedBy(Space.xs),
            ) {
                // Tapping the chosen colour again clears the colour filter.
                for (bucket in ColorBucket.ordered) {
                    val on = bucket == colorFilter
                    // swatchHex must be a string that android.graphics.Color.parseColor accepts,
                    // otherwise it throws during composition. The chosen swatch gets a 2dp
                    // onSurface ring, while the others get a 1dp outline.
                    Box(
                        Modifier.size(24.dp).clip(CircleShape)
                            .background(Color(android.graphics.Color.parseColor(bucket.swatchHex)))
                            .border(
                                if (on) 2.dp else 1.dp,
                                if (on) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outlineVariant,
                                CircleShape,
                            )
                            .clickable { vm.setColorFilter(if (on) null else bucket) }
                            .semantics { contentDescription = bucket.label; selectedSemantics = on },
                    )
                }
            }
        }

        Box(Modifier.weight(1f).fillMaxWidth()) {
            val list = items
            // There are three cases. While the list is still null nothing is drawn. An empty list
            // shows one of two messages, depending on whether any filter is set. Otherwise the
            // grid is shown.
            if (list != null && list.isEmpty()) {
                Text(
                    if (filter == null && colorFilter == null) "옷장이 비어 있어요. + 버튼으로 옷을 추가해 보세요"
                    else "조건에 맞는 옷이 없어요",
                    Modifier.align(Alignment.Center).padding(Space.xl),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else if (list != null) {
                // While a drag runs the grid shows the working order; otherwise the view model's list.
                val shown = if (dragId.value != null) ordered.value else list
                // The cell content receives both `shown` and the view model's `list`, along with
                // every piece of drag state, so it works from the same values the grid and overlay
                // use.
                val cell = ClosetGridItemContent(
                    shown, gridState, editMode, selected, dragId, vm, detail,
                    list, ordered, dragAnchor, dragPos, gridOrigin,
                )
                // GridCells.Fixed requires a positive column count. The bottom padding is
                // fabPadding plus Space.gridBottom, so with the default the last row clears 96dp
                // plus that gap.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    state = gridState,
                    modifier = Modifier.fillMaxSize().onGloballyPositioned { gridOrigin.value = it.positionInRoot() },
                    contentPadding = PaddingValues(start = 9.dp, end = 9.dp, bottom = fabPadding + Space.gridBottom),
                ) {
                    // Lazy grid keys must be unique among the shown items, or Compose throws. The
                    // key also ties each cell's state to its item while the order changes during a
                    // drag.
                    items(
                        count = shown.size,
                        key = ClosetItemsKeyFunction(ClosetItemIdSelector(), shown),
                        contentType = ClosetItemsContentTypeFunction(ClosetItemsNullContentType(), shown),
                    ) { index -> cell.invoke(this, index) }
                }
                // The dragged item follows the finger above the grid, centred on it.
                val dragged = dragId.value?.let { id -> shown.firstOrNull { it.id == id } }
                if (dragged != null) {
                    // This compares visible keys with dragged.id, so it finds a size only when the
                    // grid key is the item id. If the dragged cell has scrolled out of view, the
                    // size falls back to zero and the overlay is measured at 0×0.
                    val size = gridState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == dragged.id }?.size ?: IntSize.Zero
                    // For example, a finger at root (300, 900) with the grid origin at (0, 200)
                    // gives at = (300, 700). A 100×120 picture is then placed at (250, 640), which
                    // centres it on the finger.
                    val at = dragPos.value - gridOrigin.value
                    AsyncImage(
                        model = dragged.photoUri,
                        contentDescription = null,
                        modifier = Modifier.layout { measurable, _ ->
                            val placeable = measurable.measure(Constraints.fixed(size.width, size.height))
                            layout(
                                placeable.width, placeable.height,
                                placementBlock = GraphicsOffsetPlacement(
                                    placeable, at.x - placeable.width / 2f, at.y - placeable.height / 2f,
                                ),
                            )
                        },
                    )
                }
            }
        }
    }

    // The count in the message is read from the current selection each time the dialog recomposes.
    if (showDeleteDialog.value) {
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = ClosetDeleteDismiss(showDeleteDialog),
            confirmButton = { TextButton(onClick = ClosetDeleteSelected(vm, showDeleteDialog)) { Text("삭제") } },
            dismissButton = { TextButton(onClick = ClosetDeleteDismiss(showDeleteDialog)) { Text("취소") } },
            title = { Text("선택한 옷 삭제") },
            text = { Text("${selected.value.size}벌을 삭제할까요? 삭제한 옷은 되돌릴 수 없어요") },
        )
    }
    // One clickable row per category. The move action gets the category and the sheet flag, and
    // tapping outside the sheet only clears the flag.
    if (showMoveSheet.value) {
        ModalBottomSheet(onDismissRequest = { showMoveSheet.value = false }) {
            Text(
                "어느 카테고리로 옮길까요?",
                Modifier.padding(horizontal = Space.screen, vertical = Space.xs),
                style = MaterialTheme.typography.titleMedium,
            )
            for (cat in Category.ordered) {
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = ClosetMoveToCategory(vm, cat, showMoveSheet))
                        .padding(horizontal = Space.screen, vertical = Space.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CategoryDot(cat, size = 10.dp)
                    Spacer(Modifier.width(Space.sm))
                    Text(cat.label, style = MaterialTheme.typography.bodyLarge)
                }
            }
            Spacer(Modifier.padding(bottom = Space.xl))
        }
    }
    // The batch consent dialog is the same one used for a single item, but its actions work on the
    // selection through vm.
    if (showBatchPremiumDialog.value) {
        PremiumConsentDialog(
            onAgree = ClosetBatchPremiumRequest(vm, showBatchPremiumDialog),
            onAlwaysAgree = ClosetBatchPremiumAlwaysAgree(vm, showBatchPremiumDialog),
            onDismiss = ClosetBatchPremiumDismiss(showBatchPremiumDialog),
        )
    }

    // ItemDetailSheet clears detail when it is dismissed, which removes it from composition here.
    detail.value?.let { item ->
        ItemDetailSheet(item, vm, detail, confirmDeleteItem, editTarget, premiumTarget)
    }
    // The per-item consent dialog gets both premiumTarget and detail, so its actions can reach the
    // open sheet as well as the dialog.
    premiumTarget.value?.let { target ->
        PremiumConsentDialog(
            onAgree = PremiumCutoutRequest(vm, target, premiumTarget, detail),
            onAlwaysAgree = PremiumAlwaysAgreeAction(vm, target, premiumTarget, detail),
            onDismiss = ClearPremiumTargetAction(premiumTarget),
        )
    }
    // Confirms deleting the single item chosen from the detail sheet. The confirm action also gets
    // detail, while the dismiss action gets only the confirmation state.
    confirmDeleteItem.value?.let { item ->
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = ClosetConfirmDeleteDismiss(confirmDeleteItem),
            confirmButton = {
                TextButton(onClick = ClosetConfirmDeleteItem(vm, item, confirmDeleteItem, detail)) { Text("삭제") }
            },
            dismissButton = { TextButton(onClick = ClosetConfirmDeleteDismiss(confirmDeleteItem)) { Text("취소") } },
            title = { Text("이 옷을 삭제할까요?") },
            text = { Text("삭제한 옷은 되돌릴 수 없어요") },
        )
    }
    // On save, the path goes to the view model together with a sync action for detail, so an open
    // sheet can receive the edited item. editTarget is cleared straight after saveManualEdit
    // returns, and cancel clears it without saving.
    editTarget.value?.let { item ->
        CutoutEditor(
            item,
            onSave = { path ->
                vm.saveManualEdit(item, path, DetailSyncAction(detail))
                editTarget.value = null
            },
            onCancel = { editTarget.value = null },
        )
    }
}

/** Consent before a picture goes to the premium cutout server: once, always, or not. */
@Composable
private fun PremiumConsentDialog(onAgree: () -> Unit, onAlwaysAgree: () -> Unit, onDismiss: () -> Unit) {
    // Both agree buttons sit in the confirm slot, with "항상 동의" first. Tapping outside the dialog
    // calls onDismiss, the same as "취소".
    AlertDialog(
        modifier = dialogFrame(),
        onDismissRequest = onDismiss,
        confirmButton = {
            Row {
                TextButton(onClick = onAlwaysAgree) { Text("항상 동의") }
                TextButton(onClick = onAgree) { Text("동의") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("취소") } },
        title = { Text("정밀 보정") },
        text = { Text("정밀 보정은 사진을 보정 서버(PC)로 보내 배경을 지워요. 보낼까요?") },
    )
}
