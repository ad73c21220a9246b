package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvedex.ootd.R
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.components.CategoryDot
import com.velvedex.ootd.ui.theme.Space
import java.io.File

/** A looping row holds its items this many times over, and starts in the middle. */
private const val LOOP_TURNS = 1000

private val SLOT_HEIGHT = 132.dp

/** Slot mode: the preset chips and shuffle, then one row per category of the preset. */
@Composable
internal fun SlotMode(vm: OutfitViewModel, bottomPad: Dp) {
    val itemsByCat by vm.itemsByCat.collectAsState()
    val preset by vm.preset.collectAsState()
    val locked by vm.locked.collectAsState()
    val index by vm.index.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = Space.screen, end = Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(Space.xs)) {
                items(Preset.entries) { p ->
                    FilterChip(selected = p == preset, onClick = { vm.setPreset(p) }, label = { Text(p.label) })
                }
            }
            IconButton(onClick = vm::random) {
                Icon(painterResource(R.drawable.ic_l_dice_5), contentDescription = "섞기")
            }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = bottomPad)) {
            items(preset.categories, key = { it.name }) { c ->
                SlotRow(
                    category = c,
                    items = itemsByCat[c].orEmpty(),
                    index = index[c] ?: 0,
                    locked = c in locked,
                    onPage = { vm.setIndex(c, it) },
                    onToggleLock = { vm.toggleLock(c) },
                )
            }
        }
    }
}

/**
 * One category's row: its label and lock, then a pager of its items. With two or more items the
 * pager loops; the settled page is reported as an item index and the row follows [index] when the
 * ViewModel changes it (shuffle).
 */
@Composable
private fun SlotRow(
    category: Category,
    items: List<Item>,
    index: Int,
    locked: Boolean,
    onPage: (Int) -> Unit,
    onToggleLock: () -> Unit,
) = Column(Modifier.fillMaxWidth().padding(horizontal = Space.screen, vertical = Space.xxs)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CategoryDot(category, 10.dp)
        Text(
            category.label,
            modifier = Modifier.weight(1f).padding(start = Space.xs),
            style = MaterialTheme.typography.titleSmall,
        )
        IconButton(onClick = onToggleLock) {
            Icon(
                if (locked) Icons.Outlined.Lock else Icons.Outlined.LockOpen,
                contentDescription = if (locked) "${category.label} 잠금 해제" else "${category.label} 잠금",
            )
        }
    }
    if (items.isEmpty()) {
        Box(Modifier.fillMaxWidth().height(SLOT_HEIGHT), contentAlignment = Alignment.Center) {
            Text("아직 없어요", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        return@Column
    }
    val count = items.size
    val loop = count > 1
    val pageCount = if (loop) count * LOOP_TURNS else count
    // A multiple of count, so startBase + i shows item i.
    val startBase = if (loop) count * (LOOP_TURNS / 2) else 0
    val pager = rememberPagerState(initialPage = startBase + index.coerceIn(0, count - 1)) { pageCount }
    LaunchedEffect(pager, count) {
        snapshotFlow(SettledPageProvider(pager)).collect(SlotRowPageCollector(onPage, count, loop, pageCount, pager, startBase))
    }
    LaunchedEffect(pager, index, count) {
        val page = pager.settledPage
        val want = index.coerceIn(0, count - 1)
        if (page % count != want) pager.animateScrollToPage(page - page % count + want)
    }
    HorizontalPager(
        state = pager,
        modifier = Modifier.fillMaxWidth().height(SLOT_HEIGHT),
        contentPadding = PaddingValues(horizontal = 88.dp),
    ) { page ->
        AsyncImage(
            model = File(items[page % count].photoUri),
            contentDescription = category.label,
            modifier = Modifier.fillMaxSize().padding(Space.xxs),
            contentScale = ContentScale.Fit,
        )
    }
}
