/*
 * Exposes a Material TextButton as a composable callable. Clicks go to the stored done callback,
 * and the stored label is drawn as the row content.
 */
package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class TextEditBarDoneButton(
    private val onDone: Function0<Unit>,
    private val label: @Composable RowScope.() -> Unit,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = onDone,
            content = label,
        )
    }
}
