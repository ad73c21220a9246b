package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.ui.theme.Space

/**
 * Edit bar for one text element: the words, a row of colours and a done button. Every change
 * sends the words and the colour together through [onChange]. The field keeps its own state from
 * [text] and [color] as first given, so callers key it on the element's id.
 */
@Composable
internal fun TextEditBar(
    text: String,
    color: Long,
    onChange: (String, Long) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tfvState = remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    val colorState = remember { mutableStateOf(color) }
    Surface(modifier.fillMaxWidth(), tonalElevation = 2.dp, shadowElevation = 6.dp) {
        Column(
            Modifier.padding(horizontal = Space.screen, vertical = Space.xs),
            verticalArrangement = Arrangement.spacedBy(Space.xs),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = tfvState.value,
                    onValueChange = TextEditBarTfvChange(onChange, tfvState, colorState),
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    placeholder = { Text("텍스트") },
                )
                TextEditBarDoneButton(onDone) { Text("완료") }()
            }
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(Space.xs),
                content = TextEditBarColorRowContent(onChange, colorState, tfvState),
            )
        }
    }
}
