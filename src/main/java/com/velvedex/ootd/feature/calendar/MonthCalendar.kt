/*
 * Draws a Sunday-first month grid in which each day cell can show a mini collage of that day's
 * outfit record under the day number. MonthCalendar lays out the header, the weekday labels and
 * the grid. It keeps no month or selection state of its own: it reports navigation and taps to the
 * caller through onPrev, onNext and onSelectDay. Each dated cell goes to DayCell, which picks one
 * entry from that day's list and decodes its stored collage layout. If decoding gives null,
 * DayCell falls back to a plain item collage. Photo lookups go through resolvePhoto, keyed by item
 * id.
 */
package com.velvedex.ootd.feature.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velvedex.ootd.feature.outfit.collage.CollageView
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.ui.components.OutfitCollage
import com.velvedex.ootd.ui.components.toCollageItems
import com.velvedex.ootd.ui.theme.ootdShapes
import com.velvedex.ootd.ui.theme.Space

import java.time.LocalDate
import java.time.YearMonth

/**
 * Labels start at Sunday so that each label's index matches the column derived from startCol, and
 * index 0 gets the stronger header color.
 */
private val WEEKDAYS = listOf("일", "월", "화", "수", "목", "금", "토")

/** 월 달력: 셀마다 그날의 대표 코디 미니 콜라주와 날짜, 좌우 스와이프로 달 이동. */
@Composable
fun MonthCalendar(
    month: YearMonth,
    dayOutfits: Map<LocalDate, List<DayEntry>>,
    today: LocalDate,
    selected: LocalDate?,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onSelectDay: (LocalDate) -> Unit,
    resolvePhoto: (Long) -> String?,
    modifier: Modifier = Modifier,
) {
    // The 60 dp threshold is converted to pixels so that a swipe needs the same physical distance
    // at any screen density.
    val swipeThresholdPx = with(LocalDensity.current) { 60.dp.toPx() }
    Column(
        modifier = modifier.fillMaxSize().pointerInput(Unit) {
            // acc sums the horizontal deltas of one drag and is reset at each drag start. It is
            // checked only when the drag ends, so one swipe changes the month at most once,
            // however long it is.
            var acc = 0f
            detectHorizontalDragGestures(
                onDragStart = { acc = 0f },
                onDragEnd = {
                    when {
                        // A negative total is a leftward drag and goes to the next month, while a
                        // positive total goes back. A drag shorter than the threshold in either
                        // direction does nothing.
                        acc <= -swipeThresholdPx -> onNext()
                        acc >= swipeThresholdPx -> onPrev()
                    }
                },
                onHorizontalDrag = { _, amount -> acc += amount },
            )
        },
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPrev) { Icon(Icons.Default.ChevronLeft, contentDescription = "이전 달") }
            Text("${month.year}년 ${month.monthValue}월", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = Space.lg))
            IconButton(onClick = onNext) { Icon(Icons.Default.ChevronRight, contentDescription = "다음 달") }
        }
        Row(Modifier.fillMaxWidth()) {
            WEEKDAYS.forEachIndexed { i, label ->
                Text(
                    label,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (i == 0) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        val firstOfMonth = month.atDay(1)
        // DayOfWeek.value runs from Monday=1 to Sunday=7, so modulo 7 puts Sunday at 0. For
        // example, a month starting on Wednesday (3) gets startCol 3.
        val startCol = firstOfMonth.dayOfWeek.value % 7 // Sun=0
        val daysInMonth = month.lengthOfMonth()
        // Ceiling division of leading blanks plus days: a 31-day month starting on Saturday
        // (startCol 6) needs (6+31+6)/7 = 6 rows, and a 28-day month starting on Sunday needs
        // exactly 4.
        val totalRows = (startCol + daysInMonth + 6) / 7
        Column(Modifier.weight(1f).fillMaxWidth()) {
            for (row in 0 until totalRows) {
                Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(1.dp)) {
                    for (col in 0 until 7) {
                        // Maps a grid position to a day of the month. Results below 1 or above
                        // daysInMonth are leading or trailing blanks. With startCol 3, row 0 col 3
                        // gives day 1.
                        val dayNum = row * 7 + col - startCol + 1
                        val cellDate = if (dayNum in 1..daysInMonth) month.atDay(dayNum) else null
                        // Blank cells still get a weighted Box, which keeps all seven columns the
                        // same width.
                        Box(Modifier.weight(1f).fillMaxHeight()) {
                            if (cellDate != null) {
                                DayCell(
                                    date = cellDate,
                                    entries = dayOutfits[cellDate].orEmpty(),
                                    isToday = cellDate == today,
                                    isSelected = cellDate == selected,
                                    onClick = { onSelectDay(cellDate) },
                                    resolvePhoto = resolvePhoto,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DayCell(
    date: LocalDate,
    entries: List<DayEntry>,
    isToday: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    resolvePhoto: (Long) -> String?,
) {
    // When a cell is both selected and today, the selection outline wins. A null color means no
    // border is drawn.
    val outlineColor = when {
        isSelected -> MaterialTheme.colorScheme.primary
        isToday -> MaterialTheme.colorScheme.onSurface
        else -> null
    }
    // The cell is clickable only when it has entries, so tapping an empty day never calls
    // onSelectDay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(1.dp)
            .clip(ootdShapes.small)
            .then(if (outlineColor != null) Modifier.border(if (isSelected) 2.dp else 1.5.dp, outlineColor, ootdShapes.small) else Modifier)
            .then(if (entries.isNotEmpty()) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // 가장 최근 기록(가장 큰 log id)을 대표로 표시
        val main = entries.maxByOrNull { it.log.id }
        if (main != null) {
            // Decoding is remembered per layoutJson string, so it runs again only when the
            // representative outfit's stored layout changes.
            val layout = remember(main.outfit.outfit.layoutJson) { CollageLayout.decode(main.outfit.outfit.layoutJson) }
            if (layout != null) {
                // Elements without an itemId get a null photo URI without calling resolvePhoto.
                CollageView(elements = layout.elements, photoUriOf = { el -> el.itemId?.let(resolvePhoto) }, modifier = Modifier.fillMaxSize())
            } else {
                OutfitCollage(items = main.outfit.toCollageItems(), modifier = Modifier.fillMaxSize(), transparentBackground = true)
            }
        }
        // The day number is drawn after the collage so it sits on top. When an outfit is shown, a
        // translucent circular background keeps the number readable.
        Text(
            date.dayOfMonth.toString(),
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(2.dp)
                .then(
                    if (main != null) Modifier.clip(CircleShape).background(MaterialTheme.colorScheme.surface.copy(alpha = 0.75f)).padding(horizontal = 3.dp)
                    else Modifier,
                ),
            style = MaterialTheme.typography.labelSmall,
            color = if (main != null) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            fontWeight = if (main != null) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
