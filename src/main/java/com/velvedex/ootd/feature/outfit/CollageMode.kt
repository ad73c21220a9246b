/*
 * Builds the collage screen on a CollageViewModel: CollageMode adds canvas tabs, a tool row, two
 * confirmation dialogs and image capture around CollageWorkspace, which hosts the editor and turns
 * its gestures into view-model calls. Lasting data comes from the view model's flows, collected as
 * state; the composables hold only transient UI state such as the open picker, the popup anchor,
 * the text in the edit bar and the pending share action. Sharing runs in order: a dialog button
 * sets shareAction, an effect keyed on it clears the selection, waits, captures the canvas's
 * window bounds recorded by canvasModifier, then resets the action.
 */
package com.velvedex.ootd.feature.outfit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.velvedex.ootd.R
import com.velvedex.ootd.feature.outfit.collage.CollageEditor
import com.velvedex.ootd.feature.outfit.collage.CollageFont
import com.velvedex.ootd.feature.outfit.collage.CollageViewModel
import com.velvedex.ootd.feature.outfit.collage.collageTextColors
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.ootdShapes
import com.velvedex.ootd.ui.theme.pillShape
import com.velvedex.ootd.util.CollageShare
import kotlin.math.roundToInt

/**
 * Collage mode: the canvas tabs, the tool row (undo, shuffle, add, clear, share) and the
 * [CollageWorkspace]; clearing asks first, sharing asks between the share sheet and the gallery.
 */
@Composable
internal fun CollageMode(collageVm: CollageViewModel) {
    // Needed twice later: to find the host Activity for the window capture and to hand to
    // ShareCaptureHandler.
    val context = LocalContext.current
    // Collected here for the tab strip and the tool row; addTab and shuffle both get the closet as
    // it is at the moment of the tap.
    val itemsByCat by collageVm.itemsByCat.collectAsState()
    val tabBar by collageVm.tabBar.collectAsState()
    val currentTab by collageVm.currentTab.collectAsState()

    // Which picker sheet is open, null for none; the add button sets it, and CollageWorkspace,
    // which shares this state, sets and clears it too.
    val picker = remember { mutableStateOf<PickerKind?>(null) }
    val confirmClear = remember { mutableStateOf(false) }
    val shareAsk = remember { mutableStateOf(false) }
    // Pending share choice: null when idle, 1 for the share sheet, 2 for the gallery; it keys the
    // capture effect below.
    val shareAction = remember { mutableStateOf<Int?>(null) }
    // Set true when a capture starts and handed to ShareCaptureHandler; while it is true the share
    // button is disabled, so a second capture cannot be asked for from it.
    val capturing = remember { mutableStateOf(false) }
    // Window-space bounds of the canvas, written by canvasModifier on every layout and read when
    // the capture starts; Rect.Zero until the first layout.
    var canvasBounds by remember { mutableStateOf(Rect.Zero) }

    Column(Modifier.fillMaxSize()) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = Space.screen),
            horizontalArrangement = Arrangement.spacedBy(Space.xxs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tabs are closable only while more than one exists, so the last canvas always stays;
            // select and close go straight to the view model by index.
            items(tabBar.size) { i ->
                CanvasTab(i, tabBar[i].saved, i == currentTab, tabBar.size > 1, collageVm::selectTab, collageVm::closeTab)
            }
            item {
                IconButton(onClick = { collageVm.addTab(itemsByCat) }) {
                    Icon(painterResource(R.drawable.ic_l_plus), contentDescription = "새 캔버스")
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = Space.xs), verticalAlignment = Alignment.CenterVertically) {
            ToolButton(R.drawable.ic_l_undo_2, "되돌리기") { collageVm.undo() }
            ToolButton(R.drawable.ic_l_dice_5, "섞기") { collageVm.shuffle(itemsByCat) }
            Spacer(Modifier.weight(1f))
            ToolButton(R.drawable.ic_l_square_plus, "추가") { picker.value = PickerKind.CATEGORY }
            ToolButton(R.drawable.ic_l_trash_2, "모두 지우기") { confirmClear.value = true }
            ToolButton(R.drawable.ic_l_share_2, "공유", enabled = !capturing.value) { shareAsk.value = true }
        }
        // The four picker tab states are remembered here rather than in the sheet, which leaves
        // composition whenever it closes, so each picker reopens on the tab last chosen.
        CollageWorkspace(
            collageVm = collageVm,
            picker = picker,
            closetTab = remember { ClosetPickerTabStateFactory() },
            stickerTab = remember { StickerPickerTabStateFactory() },
            aiTab = remember { AiPickerTabStateFactory() },
            textTab = remember { TextPickerTabStateFactory() },
            canvasModifier = Modifier.onGloballyPositioned { canvasBounds = it.boundsInWindow() },
        )
        // The centre button rises 12dp above the bottom bar; the canvas ends above it, so a capture holds only the canvas.
        Spacer(Modifier.height(12.dp))
    }

    // Outside taps and the cancel button share one dismiss callback; only the confirm button goes
    // through ClearCanvasConfirm with the view model.
    if (confirmClear.value) {
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = DismissConfirmClear(confirmClear),
            confirmButton = { TextButton(onClick = ClearCanvasConfirm(collageVm, confirmClear)) { Text("지우기") } },
            dismissButton = { TextButton(onClick = DismissConfirmClear(confirmClear)) { Text("취소") } },
            title = { Text("캔버스 비우기") },
            text = { Text("캔버스의 옷과 스티커, 텍스트를 모두 지울까요?") },
        )
    }
    // Both buttons pick an action and close the question; dismissing from outside picks none, so
    // nothing is captured.
    if (shareAsk.value) {
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = DismissShareAsk(shareAsk),
            confirmButton = { TextButton(onClick = ChooseShareSheet(shareAsk, shareAction)) { Text("공유하기") } },
            dismissButton = { TextButton(onClick = ChooseGallerySave(shareAsk, shareAction)) { Text("갤러리에 저장") } },
            title = { Text("코디 이미지") },
            text = { Text("캔버스를 이미지로 공유하거나 갤러리에 저장해요.") },
        )
    }
    // The canvas is captured from the window after a frame without the selection box. The action is
    // cleared only once the capture is under way, since clearing it restarts this effect.
    LaunchedEffect(shareAction.value) {
        // Runs again when the action is reset to null at the end, and returns here without doing
        // anything.
        val action = shareAction.value ?: return@LaunchedEffect
        // The capture needs an Activity; the context is unwrapped until one is found, and without
        // one the effect stops before touching capturing.
        val activity = context.findActivity() ?: return@LaunchedEffect
        capturing.value = true
        collageVm.clearSelection()
        // Two frames are awaited rather than one so the recomposition caused by clearing the
        // selection has been drawn, not just scheduled, when capture begins.
        withFrameNanos { }
        withFrameNanos { }
        val r = canvasBounds
        // The float bounds are rounded to whole pixels for the platform Rect, e.g. left 12.6
        // becomes 13 and right 1067.4 becomes 1067.
        CollageShare.capture(
            activity,
            android.graphics.Rect(r.left.roundToInt(), r.top.roundToInt(), r.right.roundToInt(), r.bottom.roundToInt()),
            ShareCaptureHandler(context, action, capturing),
        )
        shareAction.value = null
    }
}

/**
 * The collage canvas of [collageVm] with what edits it (and the default set seeded into empty
 * canvases): the long-press popup, the picker sheet
 * (opened by setting [picker]; picks land where the popup was opened, else in the middle) and the
 * text edit bar. Works on an isolated CollageViewModel as well. [canvasModifier] goes on the canvas
 * only, e.g. to read its window bounds.
 */
@Composable
internal fun ColumnScope.CollageWorkspace(
    collageVm: CollageViewModel,
    picker: MutableState<PickerKind?>,
    closetTab: MutableState<Int>,
    stickerTab: MutableState<Int>,
    aiTab: MutableState<Int>,
    textTab: MutableState<Int>,
    canvasModifier: Modifier = Modifier,
) {
    // Feeds the initialisation effect, the photo lookup and the picker sheet.
    val itemsByCat by collageVm.itemsByCat.collectAsState()
    // Empty unsaved canvases get the default set once the closet has items.
    LaunchedEffect(itemsByCat) { collageVm.ensureInitialized(itemsByCat) }
    val elements by collageVm.elements.collectAsState()
    val selectedId by collageVm.selectedId.collectAsState()
    // Non-null while the long-press popup is open; the editor sets it with the position picks use
    // (cx, cy) and the window pixel position AnchorPosition places the popup at (px, py).
    var addAnchor by remember { mutableStateOf<AddAnchor?>(null) }
    // Where the next pick lands: the popup's anchor, or the canvas middle.
    var pickAt by remember { mutableStateOf(AddAnchor(0.5f, 0.5f, 0f, 0f)) }
    // Id of the text element open in the edit bar; set by the editor's edit gesture and by adding
    // new text, cleared by the bar's done.
    var editingTextId by remember { mutableStateOf<String?>(null) }
    // A new lambda per closet change, so the editor redraws with the photos it now finds.
    val photoUriOf: (CollageElement) -> String? = remember(itemsByCat) { { el -> collageVm.itemOf(el)?.photoUri } }

    // weight(1f) gives the canvas whatever height the column leaves; canvasModifier comes after
    // the padding and clip, so the bounds it reports are the inner canvas without the Space.xs
    // margin, which is the area that gets captured.
    Box(Modifier.weight(1f).fillMaxWidth().padding(Space.xs).clip(ootdShapes.medium).testTag("collageCanvas").then(canvasModifier)) {
        CollageEditor(
            elements = elements,
            selectedId = selectedId,
            photoUriOf = photoUriOf,
            onSelect = { id -> if (id != null) collageVm.select(id) else collageVm.clearSelection() },
            onClearSelection = collageVm::clearSelection,
            onAddAt = { cx, cy, px, py -> addAnchor = AddAnchor(cx, cy, px, py) },
            onMove = collageVm::moveElement,
            onSwap = collageVm::changeItem,
            onTransform = collageVm::setScaleRotation,
            onLayerUp = collageVm::moveLayerUp,
            onLayerDown = collageVm::moveLayerDown,
            onDelete = collageVm::removeElement,
            onEdit = { editingTextId = it },
            onCanvasMeasured = collageVm::setCanvasAspect,
        )
    }
    // The bar shows only while the id still names a TEXT element, so if that element goes away,
    // through delete or undo, the bar closes on its own even though editingTextId keeps its value.
    val editing = elements.firstOrNull { it.id == editingTextId && it.type == ElementType.TEXT }
    if (editing != null) {
        // Keyed on the element id so switching to another text element starts a fresh TextEditBar
        // instead of reusing the state it remembered for the previous one.
        key(editing.id) {
            // Only text and colour change here; the element's font and size are passed back as
            // they are, or SANS and 28sp when it has none, and a missing colour shows as the first
            // palette colour.
            TextEditBar(
                text = editing.text.orEmpty(),
                color = editing.textColor ?: collageTextColors.first(),
                onChange = { text, color ->
                    collageVm.updateText(editing.id, text, editing.fontKey ?: CollageFont.SANS.key, editing.textSizeSp ?: 28f, color)
                },
                onDone = { editingTextId = null },
            )
        }
    }

    // The popup is focusable and its dismiss request clears the anchor; the position provider is
    // rebuilt only when the anchor changes.
    addAnchor?.let { a ->
        Popup(
            popupPositionProvider = remember(a) { AnchorPosition(a) },
            onDismissRequest = { addAnchor = null },
            properties = PopupProperties(focusable = true),
        ) {
            Surface(shape = ootdShapes.medium, tonalElevation = 2.dp, shadowElevation = 8.dp) {
                // Each choice closes the popup first; text and clothes are added straight at the
                // anchor, new text opening in the edit bar at once, while emoji and stickers store
                // the anchor in pickAt and open the sheet, so that pick lands where the long-press
                // was.
                AddPopupContent(
                    addable = collageVm.addableCategories(),
                    onPickText = {
                        addAnchor = null
                        editingTextId = collageVm.addText(a.cx, a.cy)
                    },
                    onPickEmoji = {
                        addAnchor = null
                        pickAt = a
                        picker.value = PickerKind.EMOJI
                    },
                    onPickSticker = {
                        addAnchor = null
                        pickAt = a
                        picker.value = PickerKind.STICKER
                    },
                    onPickCategory = { c ->
                        addAnchor = null
                        collageVm.addElement(c, a.cx, a.cy)
                    },
                )
            }
        }
    }
    picker.value?.let { kind ->
        // Each pick closes the sheet; the next one from the tool row lands in the middle again.
        val done = {
            picker.value = null
            pickAt = AddAnchor(0.5f, 0.5f, 0f, 0f)
        }
        // Clothes, bundled stickers, catalogue keys and emoji each map to their own add call;
        // dismissing without a pick also resets pickAt.
        CollagePickerSheet(
            kind = kind,
            itemsByCat = itemsByCat,
            closetTab = closetTab,
            stickerTab = stickerTab,
            aiTab = aiTab,
            textTab = textTab,
            onPickItem = { collageVm.addItem(it, pickAt.cx, pickAt.cy); done() },
            onPickSticker = { collageVm.addSticker(it, pickAt.cx, pickAt.cy); done() },
            onPickKey = { collageVm.addStickerKey(it, pickAt.cx, pickAt.cy); done() },
            onPickEmoji = { collageVm.addEmoji(it, pickAt.cx, pickAt.cy); done() },
            onDismiss = done,
        )
    }
}

/** Places the popup's corner at the long-pressed window point, kept inside the window. */
private class AnchorPosition(private val a: AddAnchor) : PopupPositionProvider {
    /**
     * Each axis is clamped to [0, window − popup], floored at 0 when the popup is bigger than the
     * window; e.g. px 900 with window width 1080 and popup width 400 gives x 680.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset = IntOffset(
        a.px.roundToInt().coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0)),
        a.py.roundToInt().coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0)),
    )
}

/** One canvas tab: its number, a dot once saved, and a close mark on the selected one. */
@Composable
private fun CanvasTab(
    index: Int,
    saved: Boolean,
    selected: Boolean,
    closable: Boolean,
    onSelect: (Int) -> Unit,
    onClose: (Int) -> Unit,
) = Row(
    modifier = Modifier
        .clip(pillShape)
        .background(if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
        .clickable { onSelect(index) }
        .padding(horizontal = Space.sm, vertical = Space.xxs),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text(
        "${index + 1}",
        style = MaterialTheme.typography.labelLarge,
        fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
    )
    if (saved) {
        Spacer(Modifier.width(Space.xxs))
        Box(Modifier.size(6.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary))
    }
    // The close mark has its own clickable inside the tab's, so tapping it closes the tab rather
    // than selecting it.
    if (selected && closable) {
        Icon(
            painterResource(R.drawable.ic_l_x),
            contentDescription = "캔버스 닫기",
            modifier = Modifier.padding(start = Space.xxs).size(14.dp).clickable { onClose(index) },
        )
    }
}

/**
 * Icons are drawn at 22dp inside the standard IconButton; a disabled button ignores taps.
 */
@Composable
private fun ToolButton(icon: Int, desc: String, enabled: Boolean = true, onClick: () -> Unit) =
    IconButton(onClick = onClick, enabled = enabled) {
        Icon(painterResource(icon), contentDescription = desc, modifier = Modifier.size(22.dp))
    }

/**
 * Walks ContextWrapper base contexts until an Activity appears; a context that is neither gives
 * null. tailrec turns the recursion into a loop.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
