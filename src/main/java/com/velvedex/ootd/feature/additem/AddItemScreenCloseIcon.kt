/*
 * Draws a close icon button inside a row and leaves what closing does to the caller's onClose.
 */
package com.velvedex.ootd.feature.additem

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Icon button to close screen.
 */
@Composable
internal fun RowScope.AddItemScreenCloseIcon(
    onClose: () -> Unit,
) {
    IconButton(
        onClick = onClose,
    ) {
        // The content description gives screen readers a label for a button that has no text.
        Icon(Icons.Default.Close, contentDescription = "Close")
    }
}
