/*
 * Fills an open dropdown with one item for each entry of Weather.REGIONS. Picking an item updates
 * the shared region state and the stored preference, then closes the menu by clearing regionOpen.
 */
package com.velvedex.ootd.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.velvedex.ootd.util.Prefs
import com.velvedex.ootd.util.Weather

// One menu item per region; the currently selected region is shown in extra bold.
@Composable
internal fun ColumnScope.RegionDropdownContent(
    region: MutableState<String>,
    prefs: Prefs,
    regionOpen: MutableState<Boolean>,
) {
    // Only the first part of each pair, the name, is used, and the selection is both compared and
    // stored as that name string.
    for ((name, _) in Weather.REGIONS) {
        DropdownMenuItem(
            text = {
                Text(
                    text = name,
                    fontWeight = if (name == region.value) FontWeight.ExtraBold else FontWeight.Normal,
                )
            },
            onClick = {
                region.value = name
                prefs.weatherRegion = name
                regionOpen.value = false
            },
        )
    }
}
