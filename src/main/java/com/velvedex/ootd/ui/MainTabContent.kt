/*
 * Renders the screen for the selected tab and lets some tabs switch tabs by writing an ordinal
 * into the shared tab state.
 */
package com.velvedex.ootd.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Dp
import com.velvedex.ootd.di.AppContainer
import com.velvedex.ootd.feature.calendar.CalendarScreen
import com.velvedex.ootd.feature.closet.ClosetScreen
import com.velvedex.ootd.feature.outfit.OutfitScreen
import com.velvedex.ootd.feature.settings.SettingsContent

@Composable
internal fun MainTabContent(
    current: Tab,
    bottomPad: Dp,
    container: AppContainer,
    tabState: MutableIntState,
) {
    when (current) {
        Tab.CLOSET -> ClosetScreen(fabPadding = bottomPad)
        Tab.OUTFIT -> OutfitScreen()
        // To open an outfit, the ID is stored in the container first, since OutfitScreen takes no
        // arguments, and then the outfit tab is selected.
        Tab.CALENDAR -> CalendarScreen(
            onGoToClosetTab = { tabState.intValue = Tab.CLOSET.ordinal },
            onOpenOutfit = { id ->
                container.pendingCollageOutfitId.value = id
                tabState.intValue = Tab.OUTFIT.ordinal
            },
        )
        // Leaving settings returns to the closet tab rather than the previous tab.
        Tab.SETTINGS ->
            SettingsContent(
                onBack = { tabState.intValue = Tab.CLOSET.ordinal },
                bottomPad = bottomPad,
            )
        else -> Unit
    }
}
