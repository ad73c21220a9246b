/*
 * Builds the app's navigation graph and the tabbed main screen with its custom bottom bar. AppNav
 * picks the start route from the onboarding flag in Prefs and hosts the onboarding, main and
 * add-item destinations. MainScaffold keeps the selected tab as an ordinal in one int state
 * object, which it hands to the bar, the center FAB action and the tab content so any of them can
 * switch tabs. It also shows an exit prompt on back and an update dialog when a check returns
 * info, and it jumps to the outfit tab when the container has pending item ids. OotdBottomBar lays
 * out four tab items around a gap and a center FAB whose icon, label and enabled state follow the
 * current tab and the calendar FAB state.
 */
package com.velvedex.ootd.ui

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.R
import com.velvedex.ootd.di.CalendarFab
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.components.UpdateDialog
import com.velvedex.ootd.util.AppUpdate
import com.velvedex.ootd.util.Prefs

@Composable
fun AppNav() {
    val nav = rememberNavController()
    val context = LocalContext.current
    // Prefs is built once per composition of AppNav, so recompositions reuse the same instance.
    val prefs = remember { Prefs(context) }

    // Once onboarding is marked done, the app opens straight on the main route and never shows
    // onboarding again.
    NavHost(nav, startDestination = if (prefs.onboardingDone) "main" else "onboarding") {
        composable("onboarding") { OnboardingDestination(prefs, nav, it) }
        composable("main") { MainDestination(nav, it) }
        composable("additem") { AddItemDestination(nav, it) }
    }
}

/** Bottom bar: [옷장 | 코디] + center FAB + [캘린더 | 설정]. Remembers the selected tab. */
@Composable
internal fun MainScaffold(onAdd: () -> Unit) {
    // The tab is stored as a Tab ordinal. Plain remember does not survive activity recreation, so
    // the selection falls back to the closet tab when that happens.
    val tabState = remember { mutableIntStateOf(Tab.CLOSET.ordinal) }
    var selected by tabState
    val context = LocalContext.current
    // The state object is kept, not only its value, so that ExitAppAction and
    // DismissExitDialogAction can close the dialog themselves.
    val showExitDialogState = remember { mutableStateOf(false) }
    var showExitDialog by showExitDialogState

    // The cast throws if the application class is not OotdApp.
    val container = remember(context) { (context.applicationContext as OotdApp).container }

    // Back pressed on a tab → ask whether to exit the app.
    BackHandler { showExitDialog = true }

    // Items queued for a new outfit → switch to the outfit tab.
    val pendingAdd by container.pendingAddItemIds.collectAsState()
    // This effect is keyed on the pending value, so it reruns on every change. A change back to
    // null leaves the current tab as it is.
    LaunchedEffect(pendingAdd) {
        if (pendingAdd != null) selected = Tab.OUTFIT.ordinal
    }

    // Check for a newer build when the scaffold is first shown.
    var updateInfo by remember { mutableStateOf<AppUpdate.UpdateInfo?>(null) }
    // The Unit key runs the check once while the scaffold stays composed. A null result shows no
    // dialog, and dismissing clears the info so the dialog does not come back.
    LaunchedEffect(Unit) { updateInfo = AppUpdate.checkForUpdate(context) }
    updateInfo?.let { info ->
        UpdateDialog(info, onDismiss = { updateInfo = null })
    }

    if (showExitDialog) {
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = { showExitDialog = false },
            confirmButton = { TextButton(onClick = ExitAppAction(context, showExitDialogState)) { Text("앱 종료") } },
            dismissButton = { TextButton(onClick = DismissExitDialogAction(showExitDialogState)) { Text("취소") } },
            title = { Text("앱 종료") },
            text = { Text("앱을 종료하시겠습니까?") },
        )
    }

    val calendarFab by container.calendarFab.collectAsState()

    Scaffold(
        bottomBar = {
            OotdBottomBar(
                selected = selected,
                fab = calendarFab,
                onSelect = TabIndexSetter(tabState),
                // Center FAB: add an item on closet/settings, otherwise signal the tab's own screen.
                onCenter = FabAction(onAdd, container, tabState),
            )
        },
    ) { innerPadding ->
        val topPad = innerPadding.calculateTopPadding()
        // The bottom padding covers the bar's 76dp plus the navigation bar inset. It is also
        // passed to MainTabContent, so the closet and settings tabs can apply it themselves.
        val bottomPad = innerPadding.calculateBottomPadding()
        val tab = Tab.entries[selected]
        // The closet and settings bodies extend under the bar. Other tabs stop 12dp short of the
        // full padding, so a 76dp pad becomes 64dp, and a pad under 12dp clamps to 0.
        val body = if (tab == Tab.CLOSET || tab == Tab.SETTINGS)
            Modifier.padding(top = topPad).fillMaxSize()
        else
            Modifier.padding(top = topPad, bottom = (bottomPad - 12.dp).coerceAtLeast(0.dp)).fillMaxSize()
        // Keying the saveable state by tab.name keeps each tab's saved state while the user
        // switches between tabs.
        val stateHolder = rememberSaveableStateHolder()
        Box(modifier = body) {
            stateHolder.SaveableStateProvider(tab.name) {
                MainTabContent(tab, bottomPad, container, tabState)
            }
        }
    }
}

@Composable
private fun OotdBottomBar(
    selected: Int,
    fab: CalendarFab,
    onSelect: (Int) -> Unit,
    onCenter: () -> Unit,
) {
    // selected must be a valid Tab ordinal, or this lookup throws.
    val tab = Tab.entries[selected]
    val centerIcon = when (tab) {
        Tab.CLOSET -> R.drawable.ic_l_plus
        Tab.OUTFIT -> R.drawable.ic_l_check
        Tab.CALENDAR -> if (fab == CalendarFab.SAVE) R.drawable.ic_l_check else R.drawable.ic_l_pencil
        Tab.SETTINGS -> R.drawable.ic_l_plus
    }
    val centerDesc = when (tab) {
        Tab.CLOSET -> "옷 추가"
        Tab.OUTFIT -> "코디 저장"
        Tab.CALENDAR -> if (fab == CalendarFab.SAVE) "코디 저장" else "코디 편집"
        Tab.SETTINGS -> "옷 추가"
    }
    // Only the calendar tab can disable the FAB, and it does so when the calendar state is
    // INACTIVE.
    val centerEnabled = if (tab == Tab.CALENDAR) fab != CalendarFab.INACTIVE else true

    Box(modifier = Modifier.fillMaxWidth().navigationBarsPadding().height(76.dp)) {
        Surface(
            modifier = Modifier.fillMaxWidth().height(64.dp).align(Alignment.BottomCenter)
                .drawWithContent {
                    // Skip child content (nav icons) inside the FAB's cutout arc.
                    val cx = size.width / 2f
                    // 34dp plus 3dp gives 37dp, so a vertical strip 74dp wide, centred on the bar,
                    // is excluded from drawing through the whole bar height.
                    val cutR = 34.dp.toPx() + 3.dp.toPx()
                    clipRect(left = cx - cutR, top = 0f, right = cx + cutR, bottom = size.height,
                        clipOp = ClipOp.Difference) {
                        this@drawWithContent.drawContent()
                    }
                },
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 6.dp,
        ) {
            // The divider drawer is applied to the row of items, so it draws along with the row's
            // content.
            Row(
                modifier = Modifier.fillMaxWidth().drawWithContent(BottomBarDividerDrawer),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // These index literals assume Tab ordinals run CLOSET, OUTFIT, CALENDAR, SETTINGS.
                // Reordering the enum would highlight the wrong item.
                BarItem(Tab.CLOSET, selected == 0, SelectTabIndex0(onSelect))
                BarItem(Tab.OUTFIT, selected == 1, SelectTabIndex1(onSelect))
                // The 64dp spacer is slightly narrower than the 74dp cutout strip, so the inner
                // items keep clear of the FAB.
                Spacer(Modifier.width(64.dp)) // gap beneath the center FAB
                BarItem(Tab.CALENDAR, selected == 2, SelectTabIndex2(onSelect))
                BarItem(Tab.SETTINGS, selected == 3, SelectTabIndex3(onSelect))
            }
        }

        // The FAB sits at the top of the 76dp box while the 64dp surface sits at the bottom. The
        // 60dp button therefore rises 12dp above the bar. When the FAB is disabled it still
        // receives taps, but the guard ignores them and the colors are dimmed.
        FloatingActionButton(
            onClick = { if (centerEnabled) onCenter() },
            modifier = Modifier.align(Alignment.TopCenter).size(60.dp),
            shape = CircleShape,
            containerColor = if (centerEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
            contentColor = if (centerEnabled) MaterialTheme.colorScheme.onPrimary
                else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
        ) {
            Icon(painter = painterResource(centerIcon), contentDescription = centerDesc,
                modifier = Modifier.size(26.dp))
        }
    }
}

@Composable
private fun BarItem(tab: Tab, selected: Boolean, onClick: () -> Unit) {
    // Selected tab uses the stronger content color.
    val tint = if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
    // Clipping comes before selectable so the ripple takes the rounded shape. Padding comes after,
    // so the touch area includes it.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .selectable(selected = selected, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The items show no visible text, so tab.label is exposed only as the icon's content
        // description.
        Icon(
            painter = painterResource(tab.iconRes),
            contentDescription = tab.label,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
    }
}
