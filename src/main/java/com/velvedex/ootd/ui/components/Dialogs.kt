package com.velvedex.ootd.ui.components

import androidx.compose.foundation.border
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.velvedex.ootd.ui.theme.ootdShapes

/** The popup frame shared by every dialog. */
@Composable
fun dialogFrame() = Modifier
    .shadow(16.dp, ootdShapes.extraLarge)
    .border(1.dp, MaterialTheme.colorScheme.outline, ootdShapes.extraLarge)
