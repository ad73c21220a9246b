/*
 * Lets the user add clothing items by taking a photo, picking one image or picking many, then
 * confirming a category before the item is saved. The screen draws whatever AddUiState the
 * ViewModel's state flow holds: Idle shows three entry buttons, Importing shows a full-screen
 * loader, and Confirm shows a preview card with category chips. Each launcher result goes to the
 * ViewModel together with the Context, and the ViewModel moves the state on. savedResult is handed
 * to the save and batch callbacks, and while it holds a message and item ids, a dialog offers to
 * open outfit suggestions with those ids.
 */
package com.velvedex.ootd.feature.additem

import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.ui.components.CategoryDot
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.components.FullScreenLoading
import com.velvedex.ootd.ui.components.SectionHeader
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.buttonShape
import com.velvedex.ootd.ui.theme.ootdShapes
import com.velvedex.ootd.ui.theme.pillShape
import java.io.File

/**
 * The opt-in is needed because TopAppBar is an experimental Material 3 API. The default vm comes
 * from a factory, so callers normally pass only the navigation and toast callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddItemScreen(
    onBack: () -> Unit,
    onToast: (String) -> Unit,
    onGoOutfit: (List<Long>) -> Unit = AddItemScreenIdsObserver,
    vm: AddItemViewModel = viewModel(
        factory = viewModelFactory {
            // The initializer runs only when this owner has no AddItemViewModel yet.
            // Recompositions and configuration changes reuse the existing instance without looking
            // up the container again.
            initializer<AddItemViewModel> {
                // The cast assumes the running Application is OotdApp. With any other Application
                // class, creating the ViewModel throws ClassCastException.
                val container = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as OotdApp).container
                // Saved items go to the container's cutout queue; the ViewModel holds no Context.
                AddItemViewModel(container.repository, AddItemScreenCutoutAction(container))
            }
        },
    ),
) {
    // This Context is sent to processSingle and processBatch with each uri and is given to the
    // camera action.
    val context = LocalContext.current
    // Every new emission of the ViewModel's state recomposes the screen and selects a branch in
    // the when block below.
    val state by vm.state.collectAsState()
    // This uses plain remember, so a pending dialog is lost if the screen is recreated. Null means
    // no dialog is shown.
    val savedResult = remember { mutableStateOf<Pair<String, List<Long>>?>(null) }
    // Set just before the camera launches and read back in the takePhoto callback; stays null
    // until the camera button is used. It is saved with the screen, which may be rebuilt while
    // the camera is in front.
    val captureUri = rememberSaveable { mutableStateOf<Uri?>(null) }

    // largest selection the system photo picker allows
    val maxItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)) {
        // The system picker, which takes no more than this, and this call exist from API 33, or
        // from API 30 with SDK extension 2; the document picker used otherwise takes a fixed 1000.
        MediaStore.getPickImagesMaxLimit()
    } else {
        // PickMultipleVisualMedia needs a limit above 1, and this fallback meets that on devices
        // where the system picker limit cannot be queried.
        1000
    }

    // single pick — processes immediately
    val singlePick = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        Log.d("OOTD", "singlePick result uri=$uri")
        // A null uri means the picker was closed without a choice. Nothing reaches the ViewModel
        // in that case, and the state stays Idle.
        if (uri != null) vm.processSingle(context, uri)
    }
    // batch pick — visual picks with generous slot count
    val batchPick = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(maxItems)) { uris ->
        // No ids means nothing was saved, so there is no outfit to suggest and the screen closes
        // with the summary alone; otherwise the held result shows the outfit prompt.
        if (uris.isNotEmpty()) vm.processBatch(context, uris, onDone = AddItemScreenBatchResult(onToast, savedResult))
    }
    // TakePicture reports only whether the camera wrote to the URI, so the target URI is kept in
    // captureUri. createCaptureUri makes it under cacheDir/captures with a random name. Its
    // authority must match a FileProvider declared as "<packageName>.fileprovider", or
    // getUriForFile throws before the camera opens.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) captureUri.value?.let { vm.processSingle(context, it) }
    }

    // The close action in the top bar gets only onBack, so leaving the screen does not go through
    // the ViewModel in any state.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("옷 추가") },
                actions = { AddItemScreenCloseIcon(onClose = onBack) },
            )
        },
    ) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            // BatchDone and any other state draw nothing. The batch outcome reaches the user only
            // through the onDone callback and the dialog.
            when (val s = state) {
                is AddUiState.Idle ->
                    PickButtons(
                        onGallery = AddItemScreenSinglePickAction(singlePick),
                        onBatch = AddItemScreenBatchPickAction(batchPick),
                        onCamera = AddItemScreenCaptureAction(context, captureUri, takePhoto),
                    )

                is AddUiState.Importing ->
                    FullScreenLoading("${s.message}\n잠시만 기다려 주세요")

                is AddUiState.Confirm ->
                    ConfirmCard(
                        path = s.raw.originalPath,
                        selected = s.category,
                        onSelect = AddItemScreenCategoryChange(vm),
                        onSave = AddItemScreenConfirmAction(vm, onToast, savedResult),
                        onCancel = AddItemScreenResetAction(vm),
                    )

                is AddUiState.BatchDone -> {}

                else -> {}
            }
        }
    }

    // The dialog appears on top of whatever the Scaffold draws for as long as savedResult is
    // non-null. Tapping outside and the second button share one dismiss action built from the same
    // message. Only the confirm button gets the ids, which it forwards to onGoOutfit.
    savedResult.value?.let { (msg, ids) ->
        AlertDialog(
            onDismissRequest = AddItemScreenDismissAction(onToast, msg, savedResult),
            modifier = dialogFrame(),
            title = { Text(msg) },
            text = { Text("착장 추천을 받아 볼까요?") },
            confirmButton = { TextButton(onClick = AddItemScreenGoOutfitAction(onGoOutfit, ids, savedResult)) { Text("착장 추천 받기") } },
            dismissButton = { TextButton(onClick = AddItemScreenDismissAction(onToast, msg, savedResult)) { Text("나중에") } },
        )
    }
}

/**
 * This is a stateless entry view. Each button only calls its lambda, and launching the pickers or
 * the camera is left to the actions built in AddItemScreen.
 */
@Composable
private fun PickButtons(onGallery: () -> Unit, onBatch: () -> Unit, onCamera: () -> Unit) {
    // Centering vertically keeps the heading and the three buttons together in the middle of the
    // available height.
    Column(
        modifier = Modifier.fillMaxSize().padding(Space.xl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("어떻게 담아볼까요?", style = MaterialTheme.typography.titleLarge)
        Text(
            "사진을 고르면 자동으로 배경을 지우고 분류해 드려요",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = Space.xs, bottom = Space.xxl),
            textAlign = TextAlign.Center,
        )
        // The camera button is the only filled Button on this view, and the capture tip sits
        // directly under it. The two pick options below are outlined.
        Button(
            onClick = onCamera,
            modifier = Modifier.fillMaxWidth().height(Space.ctaPrimary),
            shape = buttonShape,
        ) {
            Text("📸 촬영")
        }
        Spacer(Modifier.height(Space.sm))
        // The tip is placed between the camera button and the pickers because it concerns taking a
        // photo.
        GuideTip()
        Spacer(Modifier.height(Space.lg))
        OutlinedButton(
            onClick = onGallery,
            modifier = Modifier.fillMaxWidth().height(Space.ctaPrimary),
            shape = buttonShape,
        ) {
            Text("📷 포토 피커로 고르기")
        }
        Spacer(Modifier.height(Space.sm))
        // This button starts the multi-select launcher, which is capped at maxItems from
        // AddItemScreen.
        OutlinedButton(
            onClick = onBatch,
            modifier = Modifier.fillMaxWidth().height(Space.ctaPrimary),
            shape = buttonShape,
        ) {
            Text("🗂 한 번에 여러 장")
        }
    }
}

/**
 * A static hint card with no parameters. It reads only theme colors and typography.
 */
@Composable
private fun GuideTip() {
    // The clip comes before background so the container color follows the rounded shape. The
    // padding comes last so it insets the text inside the colored area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ootdShapes.medium)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(Space.sm),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            "✨ 깔끔하게 잘리는 촬영 팁",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
        )
        Spacer(Modifier.height(Space.xxs))
        Text(
            "• 흰색·밝은 옷 → 어두운 배경(바닥·벽)에서\n• 어두운 옷 → 밝은 배경에서\n옷과 배경 색이 다를수록 깔끔하게 잘려요",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
        )
    }
}

/**
 * Shows the imported image, one chip per category, and the save and cancel buttons. path is
 * treated as a local file path. Tapping a chip only reports that category through onSelect. The
 * highlight moves once the caller passes a new selected value.
 */
@Composable
private fun ConfirmCard(
    path: String,
    selected: Category,
    onSelect: (Category) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(Space.lg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Wrapping path in File makes Coil load the image from disk. aspectRatio(1f) gives a
        // square box whose height equals its width. A null contentDescription means accessibility
        // services skip the image.
        AsyncImage(
            model = File(path),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(ootdShapes.medium),
        )
        Spacer(Modifier.height(Space.xs))
        Text(
            "배경은 저장 후 자동으로 정리돼요",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(Space.md))
        SectionHeader("카테고리", "추천을 확인하고 맞게 골라주세요")
        Spacer(Modifier.height(Space.xs))
        // horizontalScroll lets the chips run past the screen width instead of wrapping when
        // Category.ordered has more entries than fit.
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(Space.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // Chips appear in the order of Category.ordered. Each one sits in a Column so a label
            // can be stacked under it.
            for (cat in Category.ordered) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A chip is highlighted only when its category equals selected, so exactly one
                    // chip is highlighted as long as selected appears in Category.ordered.
                    FilterChip(
                        selected = cat == selected,
                        onClick = { onSelect(cat) },
                        label = { Text(cat.label) },
                        leadingIcon = { CategoryDot(cat) },
                        shape = pillShape,
                    )
                    // The small label is drawn under whichever chip equals selected. After the
                    // user picks another category, the label follows that choice.
                    if (cat == selected) {
                        Text(
                            "AI 추천",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.padding(top = 2.dp),
                        )
                    }
                }
            }
        }
        // spacer so the CTA stays at the bottom
        Spacer(Modifier.weight(1f))
        // onSave is the confirm action that AddItemScreen builds from vm, onToast and savedResult.
        // This card only calls it.
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxWidth().height(Space.ctaSecondary),
            shape = buttonShape,
        ) {
            Text("✂ 저장")
        }
        Spacer(Modifier.height(Space.xs))
        // Unlike the save button above it, the cancel button has no fixed height, so it takes its
        // default height. onCancel is the reset action built in AddItemScreen.
        OutlinedButton(onClick = onCancel, modifier = Modifier.fillMaxWidth(), shape = buttonShape) {
            Text("취소")
        }
    }
}

// falls back to gray when the hex string can't be parsed
fun parseColor(hex: String): Color =
    runCatching { Color(AndroidColor.parseColor(hex)) }.getOrDefault(Color.Gray)
