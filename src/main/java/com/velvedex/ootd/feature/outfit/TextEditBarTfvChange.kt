/*
 * Handles a text field edit by storing the new value in shared state first. It then reports the
 * new text together with the color currently held in colorState.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class TextEditBarTfvChange(
    private val onChange: Function2<String, Long, Unit>,
    private val tfvState: MutableState<TextFieldValue>,
    private val colorState: MutableState<Long>,
) : Function1<TextFieldValue, Unit> {
    override fun invoke(value: TextFieldValue) {
        tfvState.value = value
        onChange(value.text, colorState.value)
    }
}
