/*
 * Fills a lazy row with one circular swatch per entry of collageTextColors and gives the swatch
 * equal to the shared color state a thicker, darker border. Tapping a swatch stores its color in
 * that state. It then passes the current text and the new color to the change callback, so the
 * callback gets both values on every tap.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.velvedex.ootd.feature.outfit.collage.collageTextColors

internal class TextEditBarColorRowContent(
    private val onChange: Function2<String, Long, Unit>,
    private val colorState: MutableState<Long>,
    private val tfvState: MutableState<TextFieldValue>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // Items are given no key, so they are identified by their position. Every swatch also
        // shares the same null content type.
        lazyRow.items(
            count = collageTextColors.size,
            key = null,
            contentType = { null },
        ) { idx ->
            val c = collageTextColors[idx]
            // Selection is decided by comparing Long values against the state, so the highlight
            // follows any change to colorState made outside this row.
            val on = c == colorState.value
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(Color(c))
                    .border(
                        width = if (on) 3.dp else 1.dp,
                        color = if (on) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outlineVariant,
                        shape = CircleShape,
                    )
                    .clickable {
                        // The state is written before the callback runs, and the text is read from
                        // tfvState at click time. This way the callback sees the latest text and
                        // color.
                        colorState.value = c
                        onChange(tfvState.value.text, c)
                    },
            )
        }
    }
}
