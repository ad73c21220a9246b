package com.velvedex.ootd.feature.calendar

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.R
import com.velvedex.ootd.data.OutfitWithItems
import com.velvedex.ootd.feature.outfit.collage.CollageView
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.ui.components.OutfitCollage
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.components.toCollageItems
import com.velvedex.ootd.ui.theme.Space
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** Milliseconds in a day: date pickers give UTC midnights, which divide into epoch days. */
internal const val DAY_MS = 86_400_000L

/**
 * One day at a time in a pager: with "filled days only" the pager holds the worn days, otherwise
 * every day from the first worn day to today. The shown log can be deleted (after confirm) or moved
 * to another date; [onCurrentEntry] reports the entry on screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DayView(
    selectedDay: LocalDate,
    dayOutfits: Map<LocalDate, List<DayEntry>>,
    filledDates: List<LocalDate>,
    filledOnly: Boolean,
    today: LocalDate,
    resolvePhoto: (Long) -> String?,
    onSetDay: (LocalDate) -> Unit,
    onPrevDay: () -> Unit,
    onNextDay: () -> Unit,
    onToggleFilledOnly: () -> Unit,
    onBack: () -> Unit,
    onCurrentEntry: (DayEntry?) -> Unit,
    onRemoveLog: (Long) -> Unit,
    onMoveLog: (Long, LocalDate) -> Unit,
    onRate: (Long, Int?) -> Unit,
    onOpenOutfit: (Long) -> Unit,
) {
    // The selected day stays in the list even when it has no log (e.g. its last one was deleted).
    val dates = remember(filledOnly, filledDates, selectedDay, today) {
        if (filledOnly) {
            (filledDates + selectedDay).distinct().sorted()
        } else {
            val start = minOf(filledDates.firstOrNull() ?: selectedDay, selectedDay)
            val end = maxOf(filledDates.lastOrNull() ?: selectedDay, selectedDay, today)
            generateSequence(start) { it.plusDays(1) }.takeWhile { it <= end }.toList()
        }
    }
    val pagerState = rememberPagerState(initialPage = dates.indexOf(selectedDay).coerceAtLeast(0)) { dates.size }
    val current = remember { mutableStateOf<DayEntry?>(null) }
    val confirmDelete = remember { mutableStateOf(false) }
    val showDatePicker = remember { mutableStateOf(false) }

    BackHandler(onBack = onBack)
    LaunchedEffect(pagerState, dates, selectedDay) {
        // The pager is brought to the selected day first, so a page of the old list is never read
        // against the new one.
        val index = dates.indexOf(selectedDay)
        if (index >= 0 && index != pagerState.currentPage) pagerState.scrollToPage(index)
        snapshotFlow(DayViewCurrentPageProvider(pagerState)).collect(DayViewPageCollector(dates, selectedDay, onSetDay))
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Space.xxs, vertical = Space.xxs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(painterResource(R.drawable.ic_l_arrow_left), "달력으로", Modifier.size(22.dp)) }
            IconButton(onClick = onPrevDay) { Icon(painterResource(R.drawable.ic_l_chevron_left), "이전 날", Modifier.size(20.dp)) }
            Text(
                "${selectedDay.monthValue}월 ${selectedDay.dayOfMonth}일 (${selectedDay.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.KOREAN)})",
                style = MaterialTheme.typography.titleMedium,
            )
            IconButton(onClick = onNextDay) { Icon(painterResource(R.drawable.ic_l_chevron_right), "다음 날", Modifier.size(20.dp)) }
            Spacer(Modifier.weight(1f))
            FilterChip(selected = filledOnly, onClick = onToggleFilledOnly, label = { Text("입은 날만") })
        }
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f).fillMaxWidth()) { page ->
            val date = dates[page]
            DayPage(
                entries = dayOutfits[date].orEmpty(),
                resolvePhoto = resolvePhoto,
                onCurrentEntry = remember(date, selectedDay) { DayViewEntryReporter(date, selectedDay, onCurrentEntry, current) },
                onRate = onRate,
                onOpenOutfit = onOpenOutfit,
                onAskMove = { showDatePicker.value = true },
                onAskDelete = { confirmDelete.value = true },
            )
        }
    }

    if (confirmDelete.value) {
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = DayViewDeleteDismiss(confirmDelete),
            title = { Text("기록 삭제") },
            text = { Text("이날의 착용 기록을 지울까요?") },
            confirmButton = { TextButton(onClick = DayViewDeleteConfirm(current.value, onRemoveLog, confirmDelete)) { Text("삭제") } },
            dismissButton = { TextButton(onClick = DayViewDeleteDismiss(confirmDelete)) { Text("취소") } },
        )
    }
    if (showDatePicker.value) {
        val dps = rememberDatePickerState(initialSelectedDateMillis = selectedDay.toEpochDay() * DAY_MS)
        DatePickerDialog(
            onDismissRequest = DatePickerDismiss(showDatePicker),
            confirmButton = {
                TextButton(onClick = DatePickerConfirm(dps, onMoveLog, DAY_MS, current, showDatePicker)) { Text("옮기기") }
            },
            dismissButton = { TextButton(onClick = DatePickerDismiss(showDatePicker)) { Text("취소") } },
        ) { DatePicker(dps) }
    }
}

/**
 * One day's page: its logs in a pager, the latest first (as the month grid shows it), each with
 * its outfit, its rating and its actions; [onCurrentEntry] reports the log on screen (null on an
 * empty day).
 */
@Composable
fun DayPage(
    entries: List<DayEntry>,
    resolvePhoto: (Long) -> String?,
    onCurrentEntry: (DayEntry?) -> Unit,
    onRate: (Long, Int?) -> Unit,
    onOpenOutfit: (Long) -> Unit,
    onAskMove: () -> Unit,
    onAskDelete: () -> Unit,
) {
    val ordered = remember(entries) { entries.sortedByDescending { it.log.id } }
    val pagerState = rememberPagerState { ordered.size }
    LaunchedEffect(pagerState, ordered, onCurrentEntry) {
        snapshotFlow(DayPageCurrentPageProvider(pagerState)).collect(DayPageEntryCollector(onCurrentEntry, ordered))
    }
    if (ordered.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("이날 입은 코디가 없어요", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    Column(Modifier.fillMaxSize()) {
        if (ordered.size > 1) {
            Text(
                "${pagerState.currentPage + 1} / ${ordered.size}",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.labelMedium,
            )
        }
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f).fillMaxWidth()) { i ->
            val entry = ordered[i]
            Column(Modifier.fillMaxSize().padding(horizontal = Space.screen), horizontalAlignment = Alignment.CenterHorizontally) {
                Box(Modifier.weight(1f).fillMaxWidth()) { OutfitThumb(entry.outfit, resolvePhoto, Modifier.fillMaxSize()) }
                RatingRow(entry.log.rating) { onRate(entry.log.id, it) }
                Row(horizontalArrangement = Arrangement.spacedBy(Space.xxs)) {
                    TextButton(onClick = { onOpenOutfit(entry.outfit.outfit.id) }) { Text("코디 탭에서 열기") }
                    TextButton(onClick = onAskMove) { Text("날짜 옮기기") }
                    TextButton(onClick = onAskDelete) { Text("기록 삭제") }
                }
            }
        }
    }
}

/** Five stars; tapping the set rating again clears it. */
@Composable
private fun RatingRow(rating: Int?, onRate: (Int?) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        for (i in 1..5) {
            IconButton(onClick = { onRate(if (rating == i) null else i) }, modifier = Modifier.size(40.dp)) {
                Icon(
                    painterResource(if (rating != null && i <= rating) R.drawable.ic_l_star_filled else R.drawable.ic_l_star),
                    "별점 $i",
                    Modifier.size(24.dp),
                )
            }
        }
        Text(rating?.let { "${it}점" } ?: "별점 없음", style = MaterialTheme.typography.labelLarge)
    }
}

/** An outfit's picture: its saved canvas, or the flat lay of its items where it has none. */
@Composable
internal fun OutfitThumb(outfit: OutfitWithItems, resolvePhoto: (Long) -> String?, modifier: Modifier = Modifier) {
    val layout = remember(outfit.outfit.layoutJson) { CollageLayout.decode(outfit.outfit.layoutJson) }
    if (layout != null) {
        CollageView(elements = layout.elements, photoUriOf = { el -> el.itemId?.let(resolvePhoto) }, modifier = modifier)
    } else {
        OutfitCollage(items = outfit.toCollageItems(), modifier = modifier)
    }
}
