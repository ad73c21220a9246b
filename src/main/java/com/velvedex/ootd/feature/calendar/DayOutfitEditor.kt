package com.velvedex.ootd.feature.calendar

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.velvedex.ootd.R
import com.velvedex.ootd.di.AppContainer
import com.velvedex.ootd.feature.outfit.CollageWorkspace
import com.velvedex.ootd.feature.outfit.PickerKind
import com.velvedex.ootd.feature.outfit.collage.CollageViewModel
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.theme.Space
import java.time.LocalDate
import kotlinx.coroutines.flow.first

/**
 * One logged outfit on a canvas of its own (CollageViewModel's isolated mode: the saved layout, or
 * the default set where it has none), edited as in the outfit tab with its picker sheet. The centre
 * button (SAVE) saves it: in place, or as a fork for this log when the outfit is worn on other days.
 * The log can be moved to another date; leaving with changes asks to save, discard or stay.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DayOutfitEditor(
    container: AppContainer,
    outfitId: Long,
    logId: Long?,
    name: String,
    date: LocalDate?,
    onMoveLog: (Long, LocalDate) -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // The canvas lives as long as the editor: a discarded edit is gone when the outfit opens again.
    val owner = remember(outfitId, logId) { EditorStore() }
    DisposableEffect(owner) { onDispose { owner.viewModelStore.clear() } }
    val vm: CollageViewModel = viewModel(
        viewModelStoreOwner = owner,
        factory = viewModelFactory { initializer { CollageViewModel(container.repository, container.prefs, outfitId, logId) } },
    )
    val elements by vm.elements.collectAsState()
    // The canvas as it opened; leaving with anything else asks first.
    var opened by remember(vm) { mutableStateOf<List<CollageElement>?>(null) }
    LaunchedEffect(vm) { opened = vm.elements.first { it.isNotEmpty() } }
    val changed = opened != null && elements != opened

    val picker = remember { mutableStateOf<PickerKind?>(null) }
    val confirmExit = remember { mutableStateOf(false) }
    val showDatePicker = remember { mutableStateOf(false) }
    val doSave = { vm.save(name, DayOutfitEditorSaveResultToast(context, onClose)) }
    val leave = { if (changed) confirmExit.value = true else onClose() }

    LaunchedEffect(vm) { container.calendarFabSignal.collect(DayOutfitEditorSaveCollector(doSave)) }
    BackHandler(onBack = leave)

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = Space.xxs), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = leave) { Icon(painterResource(R.drawable.ic_l_x), "닫기", Modifier.size(22.dp)) }
            Text(date?.let { "${it.monthValue}월 ${it.dayOfMonth}일 코디" } ?: "코디 편집", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { vm.undo() }) { Icon(painterResource(R.drawable.ic_l_undo_2), "되돌리기", Modifier.size(22.dp)) }
            IconButton(onClick = { picker.value = PickerKind.CATEGORY }) {
                Icon(painterResource(R.drawable.ic_l_square_plus), "추가", Modifier.size(22.dp))
            }
            if (logId != null) {
                IconButton(onClick = { showDatePicker.value = true }) {
                    Icon(painterResource(R.drawable.ic_l_calendar_fold), "날짜 옮기기", Modifier.size(22.dp))
                }
            }
        }
        CollageWorkspace(
            collageVm = vm,
            picker = picker,
            closetTab = remember { DayOutfitEditorClosetTabStateFactory() },
            stickerTab = remember { DayOutfitEditorStickerTabStateFactory() },
            aiTab = remember { DayOutfitEditorAiTabStateFactory() },
            textTab = remember { DayOutfitEditorTextTabStateFactory() },
        )
    }

    if (showDatePicker.value) {
        val dps = rememberDatePickerState(initialSelectedDateMillis = date?.let { it.toEpochDay() * DAY_MS })
        DatePickerDialog(
            onDismissRequest = DayOutfitEditorDatePickerDismiss(showDatePicker),
            confirmButton = {
                TextButton(onClick = DayOutfitEditorDatePickerConfirm(dps, logId, onMoveLog, DAY_MS, onClose, showDatePicker)) { Text("옮기기") }
            },
            dismissButton = { TextButton(onClick = DayOutfitEditorDatePickerDismiss(showDatePicker)) { Text("취소") } },
        ) { DatePicker(dps) }
    }
    if (confirmExit.value) {
        AlertDialog(
            modifier = dialogFrame(),
            onDismissRequest = DayOutfitEditorExitDismiss(confirmExit),
            title = { Text("코디 편집") },
            text = { Text("바꾼 내용을 저장할까요?") },
            confirmButton = { TextButton(onClick = DayOutfitEditorExitSave(doSave, confirmExit)) { Text("저장") } },
            dismissButton = {
                Row {
                    TextButton(onClick = DayOutfitEditorExitDiscard(onClose, confirmExit)) { Text("저장 안 함") }
                    TextButton(onClick = DayOutfitEditorExitDismiss(confirmExit)) { Text("계속 편집") }
                }
            },
        )
    }
}

/** The editor's own ViewModel store, cleared when the editor leaves. */
private class EditorStore : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}
