/*
 * Builds the body of an add popup: a heading, then one row per addable category or an empty
 * notice, then fixed text, emoji and sticker rows. Every row goes through AddPopupRow, so each tap
 * calls one of the caller's callbacks. The popup holds no state of its own.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.components.CategoryDot
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.ootdShapes

/**
 * The 168 dp width bounds the rows, which fill the column's width so their tap areas match.
 */
@Composable
internal fun AddPopupContent(
    addable: List<Category>,
    onPickText: () -> Unit,
    onPickEmoji: () -> Unit,
    onPickSticker: () -> Unit,
    onPickCategory: (Category) -> Unit,
) = Column(
    modifier = Modifier
        .width(168.dp)
        .padding(horizontal = Space.xs, vertical = Space.xs),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    Text(
        "여기에 추가",
        modifier = Modifier.padding(start = Space.xs, top = Space.xs, bottom = Space.xs),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
    )
    // An empty list shows a notice with no click handler in place of the category rows. The fixed
    // rows below still follow.
    if (addable.isEmpty()) {
        Text(
            "추가할 옷이 없어요",
            modifier = Modifier.padding(start = Space.xs, bottom = Space.xs),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        for (c in addable) {
            // Each row's lambda captures its own c, so a tap passes that category to
            // onPickCategory.
            AddPopupRow({ CategoryDot(c, 12.dp) }, c.label) { onPickCategory(c) }
        }
    }
    // These three rows always render in this order, whatever addable holds. Their icons have null
    // content descriptions, so the label text names the action.
    AddPopupRow({ Icon(Icons.Outlined.TextFields, contentDescription = null) }, "텍스트", onPickText)
    AddPopupRow({ Icon(Icons.Outlined.EmojiEmotions, contentDescription = null) }, "이모지", onPickEmoji)
    AddPopupRow({ Icon(Icons.Outlined.AutoAwesome, contentDescription = null) }, "스티커", onPickSticker)
}

/** One popup row: the icon in a fixed slot, then the label; the whole row is the tap target. */
@Composable
private fun AddPopupRow(icon: @Composable () -> Unit, label: String, onClick: () -> Unit) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .clip(ootdShapes.small)
        .clickable(onClick = onClick)
        .padding(horizontal = Space.xs, vertical = Space.xs),
    horizontalArrangement = Arrangement.spacedBy(Space.xs),
    verticalAlignment = Alignment.CenterVertically,
) {
    // The fixed 24 dp slot keeps labels aligned whether the icon is a 12 dp category dot or a
    // full-size icon.
    Box(Modifier.size(24.dp), contentAlignment = Alignment.Center) { icon() }
    Text(label, style = MaterialTheme.typography.bodyMedium)
}
