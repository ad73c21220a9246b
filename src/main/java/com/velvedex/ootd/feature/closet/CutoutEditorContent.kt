/*
 * Builds the cutout editor screen as a column with a top bar (cancel, title, save), a canvas area
 * that fills the leftover height, and a bottom panel for the tool in use. Every piece of state is
 * passed in by the caller and only wired through here: the same offset and scale refs go both to
 * the drag handler and to the canvas drawer. Because of this, gestures and drawing share one view
 * transform without recomposing. Each button, chip and slider gets an action object built from the
 * same state holders, so the actions all edit the shared work, base, strokes and crop state.
 */
package com.velvedex.ootd.feature.closet

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.ui.theme.ootdShapes
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** 보정툴 본문: 상단 바, 캔버스, 하단 도구 패널. */
@Composable
internal fun CutoutEditorContent(
    img: Bitmap?,
    tool: MutableState<EditTool>,
    brushDp: MutableFloatState,
    brushR: Float,
    cursorPos: MutableState<Offset?>,
    offX: Ref.FloatRef,
    offY: Ref.FloatRef,
    scale: Ref.FloatRef,
    work: MutableState<Bitmap?>,
    tick: MutableIntState,
    strokes: SnapshotStateList<Stroke>,
    base: MutableState<Bitmap?>,
    density: Density,
    boxSize: MutableState<IntSize>,
    cropRect: MutableState<Rect?>,
    imageBitmap: ImageBitmap?,
    adjustingBrush: MutableState<Boolean>,
    original: MutableState<Bitmap?>,
    saving: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
) {
    // The canvas Box takes weight 1f, so the top bar and bottom panel keep their natural height
    // and the image gets all the remaining space.
    Column(Modifier.fillMaxSize()) {
        // ── 상단 바 ──
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onCancel) { Icon(Icons.Outlined.Close, "취소") }
            Text(
                "편집",
                Modifier.weight(1f),
                fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium,
            )
            // While saving is true, the save text and its clickable are swapped for a spinner, so
            // save cannot start again until saving turns false.
            if (saving.value) {
                CircularProgressIndicator(Modifier.size(22.dp).padding(end = 8.dp), strokeWidth = 2.dp)
            } else {
                Text(
                    "저장",
                    Modifier
                        .clip(ootdShapes.small)
                        .clickable(onClick = SaveCutoutAction(scope, work, saving, onSave, context))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

        // ── 캔버스 ──
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .onSizeChanged(BoxSizeChangeAction(boxSize))
                .pointerInput(tool.value, img, boxSize.value, brushDp.floatValue) {
                    // The pointerInput keys are tool, img, box size and brush size, and any change
                    // to them restarts this block. The block captures brushR as a plain Float, so
                    // without the brushDp key, moving the slider would leave the drag handler
                    // using the old radius.
                    detectCutoutDrag(
                        img, tool, brushR, cursorPos, offX, scale, offY, work,
                        tick, strokes, density, cropRect,
                    )
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Until a bitmap is available, only a spinner is shown and no canvas is laid out, so
            // the drawer never runs with a null image.
            if (img == null) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                Canvas(
                    Modifier.fillMaxSize(),
                    onDraw = CutoutCanvasDrawer(
                        imageBitmap, offX, offY, img, scale, tool, cursorPos,
                        brushDp, adjustingBrush, cropRect,
                    ),
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

        // ── 하단 도구 패널 ──
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // 지우개 / 자르기 모드 칩
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically,
            ) {
                // Chip selection is read from tool.value. Both switch actions also get cropRect,
                // and the crop switch gets work as well, so changing mode can reset or set up the
                // crop rectangle.
                EditChip("지우개", tool.value == EditTool.ERASE, SwitchToEraseAction(tool, cropRect))
                EditChip("자르기", tool.value == EditTool.CROP, SwitchToCropAction(tool, cropRect, work))
            }
            Spacer(Modifier.height(4.dp))
            // Any tool other than ERASE falls to the crop panel. The brush controls are shown only
            // in erase mode.
            if (tool.value == EditTool.ERASE) {
                // 크기 슬라이더(10~70) + 되돌리기 + 초기화
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text("크기", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                    // The slider limits brush size to 10–70. The adjustingBrush flag goes to both
                    // the change listener and the finish action, and also to the drawer.
                    Slider(
                        value = brushDp.floatValue,
                        onValueChange = BrushSizeChangeListener(brushDp, adjustingBrush),
                        valueRange = 10f..70f,
                        modifier = Modifier.weight(1f),
                        onValueChangeFinished = BrushAdjustEndAction(adjustingBrush),
                    )
                    // Undo is enabled only while at least one stroke is recorded.
                    EditAction("되돌리기", strokes.isNotEmpty(), onClick = UndoStrokeAction(strokes, base, work, tick))
                    // Reset checks base against original by reference (!==), not by pixel content.
                    // With zero strokes but base pointing to a different Bitmap object than
                    // original, reset stays enabled. When both are the same object and strokes is
                    // empty, it is disabled.
                    EditAction("초기화", strokes.isNotEmpty() || base.value !== original.value,
                        onClick = ClearEditsAction(strokes, original, base, work, cropRect, tick))
                }
            } else {
                // 자르기: 드래그 안내 + 적용 (항상 활성)
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "모서리를 끌어 자를 영역을 정하세요",
                        Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // Apply is always enabled (enabled = true), even before a crop rectangle is
                    // dragged. It receives strokes, work, cropRect, base, tool and tick, so
                    // applying a crop can touch both the stroke history and the active tool.
                    EditAction(
                        "적용", true, strong = true,
                        onClick = ApplyCropAction(strokes, work, cropRect, base, tool, tick),
                    )
                }
            }
        }
    }
}
