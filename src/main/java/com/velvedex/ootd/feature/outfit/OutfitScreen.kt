package com.velvedex.ootd.feature.outfit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.feature.outfit.collage.CollageViewModel
import com.velvedex.ootd.ui.containerFactory
import com.velvedex.ootd.ui.theme.Space
import kotlinx.coroutines.flow.first

/** The two modes of the outfit tab, in the order of the switch. */
private val MODES = listOf("코디", "콜라주")

/**
 * 코디 탭. 슬롯 모드(카테고리마다 넘겨 보는 줄, 프리셋, 잠금, 섞기)와 콜라주 모드(캔버스 편집기)를
 * 오간다. 가운데 버튼의 저장(container.coordiSaveSignal)은 보이는 모드가 받는다.
 * 옷 추가 화면이 넘긴 옷(pendingAddItemIds)과 캘린더에서 연 코디(pendingCollageOutfitId)는 콜라주로 연다.
 *
 * [bottomPad] is the bottom bar's height; the slot list scrolls clear of it.
 */
@Composable
fun OutfitScreen(bottomPad: Dp = 0.dp) {
    val context = LocalContext.current
    // Throws if the application class is not OotdApp.
    val container = remember(context) { (context.applicationContext as OotdApp).container }
    val vm: OutfitViewModel = viewModel(factory = containerFactory { OutfitViewModel(it.repository, it.prefs) })
    val collageVm: CollageViewModel =
        viewModel(factory = containerFactory { CollageViewModel(it.repository, it.prefs) })

    // The last mode comes back from prefs; every switch is written back.
    var collageMode by remember { mutableStateOf(vm.lastCollageMode) }
    val setMode: (Boolean) -> Unit = { on ->
        collageMode = on
        vm.lastCollageMode = on
    }

    // The centre button's save goes to whichever mode is showing when it fires.
    val showingCollage by rememberUpdatedState(collageMode)
    LaunchedEffect(container) {
        container.coordiSaveSignal.collect(
            SaveCoordiCollector {
                if (showingCollage) collageVm.save("", SaveCoordiSavedToast(context))
                else vm.save("", SaveCoordiResultToast(context))
            },
        )
    }
    // Hand-overs are taken once, then set back to null so they are not applied again.
    LaunchedEffect(container) {
        container.pendingAddItemIds.collect { ids ->
            if (ids != null) {
                setMode(true)
                collageVm.addItemsByIds(ids)
                container.pendingAddItemIds.value = null
            }
        }
    }
    LaunchedEffect(container) {
        container.pendingCollageOutfitId.collect { id ->
            if (id != null) {
                setMode(true)
                // On the tab's first start the closet has not loaded yet; an outfit without a layout needs it.
                collageVm.openCollage(id, collageVm.itemsByCat.first { it.isNotEmpty() })
                container.pendingCollageOutfitId.value = null
            }
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Space.screen, vertical = Space.xs),
            horizontalArrangement = Arrangement.spacedBy(Space.xs),
        ) {
            for (i in MODES.indices) TabItemContent(MODES, if (collageMode) 1 else 0, { setMode(it == 1) }, i)
        }
        if (collageMode) CollageMode(collageVm) else SlotMode(vm, bottomPad)
    }
}
