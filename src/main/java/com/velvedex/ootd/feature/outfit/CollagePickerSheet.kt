/*
 * Hosts five pickers in one bottom sheet and hands each pick to the callback for its kind of
 * result: an Item, a bundled CollageSticker, a catalogue key string (AI and text stickers share
 * onPickKey) or an emoji string. The top strip only swaps which picker is shown; each picker then
 * draws its own tab strip over a grid. The closet, bundled-sticker and text pickers share
 * PickerTabStrip, which clamps the caller's stored index to the current tabs, while the AI picker
 * repeats that clamp with its own tab content and a loading bar.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.feature.outfit.collage.CollageSticker
import com.velvedex.ootd.feature.outfit.collage.RemoteStickers
import com.velvedex.ootd.feature.outfit.collage.StickerGroup
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.ootdShapes

/** The sheet's pickers in the order of its top strip, with their labels. */
private val SHEET_KINDS = listOf(
    PickerKind.CATEGORY to "옷",
    PickerKind.STICKER to "스티커",
    PickerKind.AISTICKER to "AI 스티커",
    PickerKind.TEXT to "텍스트",
    PickerKind.EMOJI to "이모지",
)

/**
 * 콜라주에 넣을 것을 고르는 시트. 위 띠에서 옷 · 스티커 · AI 스티커 · 텍스트 · 이모지를 오가며 [kind] 로
 * 연다. 고른 것은 콜백으로 넘기고 시트를 닫는 건 호출부가 정한다. 옷/스티커/AI/텍스트 피커마다 고른 분류
 * 탭은 호출부가 넘긴 상태(ClosetPickerTabStateFactory 등으로 만든다)에 남는다.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CollagePickerSheet(
    kind: PickerKind,
    itemsByCat: Map<Category, List<Item>>,
    closetTab: MutableState<Int>,
    stickerTab: MutableState<Int>,
    aiTab: MutableState<Int>,
    textTab: MutableState<Int>,
    onPickItem: (Item) -> Unit,
    onPickSticker: (CollageSticker) -> Unit,
    onPickKey: (String) -> Unit,
    onPickEmoji: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts at kind and follows the strip afterwards; remember(kind) resets it only when the
    // caller passes a different kind, e.g. opening on EMOJI and switching to TEXT shows TEXT until
    // kind changes.
    var shown by remember(kind) { mutableStateOf(kind) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = Space.screen),
            horizontalArrangement = Arrangement.spacedBy(Space.xxs),
            content = TabRowContent(SHEET_KINDS.map { it.second }, SHEET_KINDS.indexOfFirst { it.first == shown }) {
                shown = SHEET_KINDS[it].first
            },
        )
        HorizontalDivider(Modifier.padding(top = Space.xs))
        // A fixed 380dp body keeps the sheet the same height whatever picker or tab is showing.
        Column(Modifier.fillMaxWidth().height(380.dp).padding(top = Space.xs)) {
            when (shown) {
                PickerKind.CATEGORY -> ClosetPicker(itemsByCat, closetTab, onPickItem)
                PickerKind.STICKER -> StickerPicker(stickerTab, onPickSticker)
                PickerKind.AISTICKER -> AiStickerPicker(aiTab, onPickKey)
                PickerKind.TEXT -> TextStickerPicker(textTab, onPickKey)
                PickerKind.EMOJI -> EmojiPicker(onPickEmoji)
            }
        }
    }
}

/** A picker's tab strip; [tab] is clamped to the tabs and kept in view. */
@Composable
private fun PickerTabStrip(tabs: List<String>, tab: MutableState<Int>): Int {
    // Clamped, not stored back: a tab of 7 with 3 tabs reads as 2, an empty list gives 0, and the
    // caller's value is left alone until the user taps a tab.
    val safeTab = tab.value.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    val tabScroll = rememberLazyListState()
    // Rerun when the clamped index or the tab list changes, so the highlighted tab is scrolled
    // into view.
    LaunchedEffect(safeTab, tabs) { scrollToSafeTab(tabScroll, safeTab, tabs) }
    LazyRow(
        state = tabScroll,
        contentPadding = PaddingValues(horizontal = Space.screen),
        horizontalArrangement = Arrangement.spacedBy(Space.xxs),
        content = TabRowContent(tabs, safeTab) { tab.value = it },
    )
    return safeTab
}

@Composable
private fun EmptyNote(text: String) = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}

/** Closet items: "전체" lists every category with a header, a category tab only its own items. */
@Composable
private fun ClosetPicker(itemsByCat: Map<Category, List<Item>>, tab: MutableState<Int>, onPick: (Item) -> Unit) {
    val cats = Category.ordered.filter { itemsByCat[it].orEmpty().isNotEmpty() }
    // With no clothes at all the picker shows only the note, with no tab strip.
    if (cats.isEmpty()) return EmptyNote("옷장에 옷이 없어요")
    // Tab 0 is the all-items view, so tab i stands for cats[i − 1]; only categories that have
    // items appear, in Category.ordered order.
    val safeTab = PickerTabStrip(listOf("전체") + cats.map { it.label }, tab)
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        contentPadding = PaddingValues(horizontal = Space.xs, vertical = Space.xs),
        content = ClosetPickerGrid(if (safeTab == 0) cats else listOf(cats[safeTab - 1]), itemsByCat, safeTab == 0, onPick),
    )
}

/** Bundled stickers by group; animated ones play while the grid is still. */
@Composable
private fun StickerPicker(tab: MutableState<Int>, onPick: (CollageSticker) -> Unit) {
    // Remembered with no key: only groups that hold at least one bundled sticker become tabs, and
    // the list is built once per picker.
    val groups = remember { StickerGroup.entries.filter { g -> CollageSticker.getAll().any { it.group == g } } }
    val safeTab = PickerTabStrip(groups.map { it.title }, tab)
    // Recomputed only when the clamped tab changes.
    val stickers = remember(safeTab) { CollageSticker.getAll().filter { it.group == groups[safeTab] } }
    val gridState = rememberLazyGridState()
    val playAnims = remember { mutableStateOf(true) }
    // The flow is tied to this grid state and turns scrolling into playAnims, which
    // StickerGridContent receives as state rather than a value.
    LaunchedEffect(gridState) { snapshotFlow { gridState.isScrollInProgress }.collect { playAnims.value = !it } }
    LazyVerticalGrid(
        columns = GridCells.Fixed(5),
        state = gridState,
        contentPadding = PaddingValues(horizontal = Space.xs, vertical = Space.xs),
        content = StickerGridContent(stickers, onPick, playAnims),
    )
}

/** The catalogue's AI stickers by tab, with a bar while any picture is still loading. */
@Composable
private fun AiStickerPicker(tab: MutableState<Int>, onPick: (String) -> Unit) {
    // The AI picker builds its strip by hand with AiStickerTabsContent, using the same clamp as
    // PickerTabStrip; its scroll effect is keyed on the index only.
    val tabs = RemoteStickers.aiKeysByTab.keys.toList()
    val safeTab = tab.value.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    val tabScroll = rememberLazyListState()
    LaunchedEffect(safeTab) { scrollToSafeTab(tabScroll, safeTab, tabs) }
    LazyRow(
        state = tabScroll,
        contentPadding = PaddingValues(horizontal = Space.screen),
        horizontalArrangement = Arrangement.spacedBy(Space.xxs),
        content = AiStickerTabsContent(tabs, safeTab) { tab.value = it },
    )
    // A snapshot-state map used as a set of keys; it goes to both the loading check and the grid
    // content, so writes to it can recompose this picker and show or hide the bar.
    val inFlight = remember { mutableStateMapOf<String, Unit>() }
    if (LoadingRemoteCheck(inFlight)()) LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = Space.xxs))
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        contentPadding = PaddingValues(horizontal = Space.xs, vertical = Space.xs),
        content = AiStickerPickerGridContent(RemoteStickers.aiKeysByTab[tabs[safeTab]].orEmpty(), onPick, inFlight),
    )
}

/** The catalogue's text stickers by tab. */
@Composable
private fun TextStickerPicker(tab: MutableState<Int>, onPick: (String) -> Unit) {
    // Tab names are the catalogue map's keys in its iteration order, and the chosen key's list, or
    // an empty one, fills the grid.
    val tabs = RemoteStickers.textKeysByTab.keys.toList()
    val safeTab = PickerTabStrip(tabs, tab)
    Box(Modifier.padding(horizontal = Space.xs, vertical = Space.xs)) {
        TextStickerGridContent(RemoteStickers.textKeysByTab[tabs[safeTab]].orEmpty(), onPick)
    }
}

@Composable
private fun EmojiPicker(onPick: (String) -> Unit) = LazyVerticalGrid(
    columns = GridCells.Adaptive(48.dp),
    contentPadding = PaddingValues(horizontal = Space.xs, vertical = Space.xs),
) {
    // Adaptive columns fit as many 48dp cells as the width allows, e.g. 7 across 336dp, each emoji
    // drawn at 28sp.
    items(collageEmojis) { e ->
        Box(
            modifier = Modifier.size(48.dp).clip(ootdShapes.small).clickable { onPick(e) },
            contentAlignment = Alignment.Center,
        ) { Text(e, fontSize = 28.sp) }
    }
}
