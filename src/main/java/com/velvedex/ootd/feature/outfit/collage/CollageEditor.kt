/*
 * Draws a white collage canvas of elements positioned by normalized centers (photo items, text,
 * stickers) and turns touches into editing callbacks. One pointer loop on a full-size box,
 * declared before the elements, classifies each gesture as a tap, a long press, a one-finger drag
 * or a two-finger swipe or transform. During a drag it writes a preview center into shared state,
 * and the element rendering reads that state so the element follows the finger until onMove
 * commits it on release. Elements are then drawn in zIndex order, each centered at cx×width,
 * cy×height and scaled and rotated through a graphics layer. The selected element also gets
 * SelectionOverlay, whose corner handles report scale and rotation through onTransform. Measured
 * text sizes and loaded alpha maps are cached in state maps so hit testing and drag clamping can
 * use them.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.velvedex.ootd.R
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.ui.theme.ootdShapes
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * 콜라주 편집 캔버스.
 *  - 빈 영역: tap=선택 해제, long press=추가 위치 전달.
 *  - 객체: tap=선택, drag=이동, 두 손가락 pinch=크기+회전, 두 손가락 가로 스와이프=교체.
 *  - 선택 객체: 외곽 박스, 상단 툴바(layer down/up, edit(text), delete), 하단 크기/회전 핸들.
 */
@Composable
fun CollageEditor(
    elements: List<CollageElement>,
    selectedId: String?,
    photoUriOf: (CollageElement) -> String?,  // ITEM 객체의 사진 경로 (있으면)
    onSelect: (String?) -> Unit,
    onClearSelection: () -> Unit,             // 빈 영역 탭 — 선택 해제
    onAddAt: (Float, Float, Float, Float) -> Unit, // longpress 위치
    onMove: (String, Float, Float) -> Unit,
    onSwap: (String, Int) -> Unit,            // 두 손가락 가로 스와이프 (elementId, 방향 부호)
    onTransform: (String, Float, Float) -> Unit, // scale, rotation
    onLayerUp: (String) -> Unit,
    onLayerDown: (String) -> Unit,
    onDelete: (String) -> Unit,
    onEdit: (String) -> Unit,
    /** 캔버스 픽셀 크기(w/h 비율)를 알린다. */
    onCanvasMeasured: (Float) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Density converts the dp constants here and in the overlay into the pixel units that pointer
    // positions and offsets use.
    val density = LocalDensity.current
    val viewConfig = LocalViewConfiguration.current
    // Distance in px a finger must travel before a gesture counts as a drag, swipe or transform.
    // Below it, the gesture can still end as a tap or a long press.
    val touchSlop = viewConfig.touchSlop
    // A long press is judged by comparing press duration to this timeout at release, not by a
    // detector, so it is only recognised once the finger lifts.
    val longPressTimeoutMs = viewConfig.longPressTimeoutMillis
    // 히트테스트 여유 거리.
    val hitTolerancePx = with(density) { 10.dp.toPx() }

    // 사진 경로 → 알파맵 캐시.
    val alphaMaps = remember { mutableStateMapOf<String, AlphaMap>() }

    // 텍스트/스티커 실측 크기 캐시 (elementId → 1x 스케일 px w/h).
    val textSizes = remember { mutableStateMapOf<String, Offset>() }

    // 드래그 상태: 대상 id, 시작 시 정규화 중심, 누적 변위(px), 미리보기 정규화 중심, 박스 크기(px), 불투명 영역.
    var dragId by remember { mutableStateOf<String?>(null) }
    var dragAnchor by remember { mutableStateOf(Offset.Zero) }
    var dragDeltaPx by remember { mutableStateOf(Offset.Zero) }
    // The element rendering below reads dragPreview while dragId matches, so each update moves the
    // dragged element before anything is committed.
    var dragPreview by remember { mutableStateOf(Offset.Zero) }
    var dragBox by remember { mutableStateOf(Offset.Zero) }
    // Set only for ITEM photos whose alpha map is already cached, and null otherwise. It is passed
    // to clampToCanvas with the box size.
    var dragBounds by remember { mutableStateOf<OpaqueBounds?>(null) }

    // pointerInput 는 재시작되지 않으므로 최신 값을 읽도록 한다.
    val curElements by rememberUpdatedState(elements)
    // The gesture loop reads these on every event, so a selection made via onSelect earlier in the
    // same gesture is visible once the parent recomposes.
    val curSelectedId by rememberUpdatedState(selectedId)

    // maxWidth/maxHeight give the canvas size in px that every normalized↔px conversion below
    // divides or multiplies by.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        val canvasWpx = with(density) { maxWidth.toPx() }
        val canvasHpx = with(density) { maxHeight.toPx() }

        // 캔버스 크기가 바뀔 때마다 비율을 다시 알린다.
        LaunchedEffect(canvasWpx, canvasHpx) {
            // Example: a 1080×1440 px canvas reports 0.75. A zero dimension reports 1 instead of
            // dividing by zero.
            onCanvasMeasured(if (canvasWpx > 0f && canvasHpx > 0f) canvasWpx / canvasHpx else 1f)
        }

        // ITEM 사진의 알파맵 로드.
        LaunchedEffect(elements) {
            // Each distinct photo path is loaded once and cached. A load that returns null is not
            // stored, so it is retried the next time the element list changes and this effect
            // restarts. Loads run one after another inside the effect.
            elements.asSequence()
                .mapNotNull { photoUriOf(it) }
                .distinct()
                .forEach { uri ->
                    if (!alphaMaps.containsKey(uri)) {
                        AlphaIO.loadAlphaMap(uri)?.let { alphaMaps[uri] = it }
                    }
                }
        }

        // Root-coordinate position of the canvas, refreshed on every layout, so onAddAt can report
        // the long-press point in root coordinates as well as normalized.
        var canvasOrigin by remember { mutableStateOf(Offset.Zero) }

        // Keying pointerInput on the canvas size restarts the gesture loop on resize, so its
        // captured canvasWpx/canvasHpx stay correct. Elements and selection are read through
        // updated state instead.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { canvasOrigin = it.positionInRoot() }
                .pointerInput(canvasWpx, canvasHpx) {
                    awaitEachGesture {
                        // requireUnconsumed = false lets the loop start even when the down was
                        // already consumed.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        val downPos = down.position
                        val downTime = down.uptimeMillis
                        // Hit testing runs once per gesture, at the down point, on geometry
                        // rebuilt from the current elements, text sizes and alpha maps. hitId
                        // stays fixed until release.
                        val hitId = hitTest(
                            downPos,
                            buildGeoms(curElements, photoUriOf, textSizes, canvasWpx, canvasHpx, alphaMaps),
                            hitTolerancePx,
                        )
                        // Snapshot of the element under the finger at down. Its cx, cy and scale
                        // seed the drag.
                        val hitEl = hitId?.let { id -> curElements.firstOrNull { it.id == id } }
                        // moved becomes true once one finger passes the slop. multiTouch becomes
                        // true once two fingers are seen. Neither is reset during the gesture, so
                        // either one rules out a tap or long press at release.
                        var moved = false
                        var multiTouch = false
                        var upTime = downTime
                        // 두 손가락: touch slop 을 넘으면 스와이프 또는 변형으로 고정.
                        var swipeLocked = false
                        var transformLocked = false
                        var accZoom = 1f
                        var accRotation = 0f
                        var accPan = Offset.Zero

                        // Runs until every pointer is up. Each event is handled either as a
                        // two-finger event or as a one-finger event.
                        while (true) {
                            val event = awaitPointerEvent()
                            val pressed = event.changes.filter { it.pressed }
                            if (pressed.isEmpty()) {
                                // Release time of the last pointer, compared with downTime to
                                // detect a long press.
                                upTime = event.changes.first().uptimeMillis
                                break
                            }
                            // The two-finger path runs only while no drag is active. If a drag
                            // already started, a second finger falls through to the one-finger
                            // branch, which keeps dragging with the first pressed pointer.
                            if (pressed.size >= 2 && dragId == null) {
                                multiTouch = true
                                // The current selection takes priority over the element under the
                                // first finger. If neither resolves, the event is skipped without
                                // consuming it.
                                val targetId = curSelectedId ?: hitId
                                val target = targetId?.let { id -> curElements.firstOrNull { it.id == id } }
                                    ?: continue
                                // These are per-event deltas: zoom is a ratio, rotation is in
                                // degrees, pan is in px.
                                val zoom = event.calculateZoom()
                                val rotation = event.calculateRotation()
                                val pan = event.calculatePan()
                                // Until a mode is locked, the deltas are accumulated and converted
                                // into comparable px distances. The dominant one picks swipe or
                                // transform once per gesture.
                                if (!swipeLocked && !transformLocked) {
                                    accZoom *= zoom
                                    accRotation += rotation
                                    accPan += pan
                                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                                    // Example: centroid size 100 px, accZoom 1.05 gives zoomMotion
                                    // 5. accRotation 3° gives rotationMotion ≈5.2. A 20 px pan
                                    // exceeds an 8 px slop and both others, so the gesture becomes
                                    // a swipe.
                                    val zoomMotion = abs(1f - accZoom) * centroidSize
                                    val rotationMotion = abs(accRotation * PI.toFloat() * centroidSize / 180f)
                                    val panMotion = accPan.getDistance()
                                    // Because of >=, pan wins ties against zoom and rotation.
                                    if (panMotion > touchSlop && panMotion >= zoomMotion && panMotion >= rotationMotion) {
                                        swipeLocked = true
                                        // onSwap fires at most once per gesture, because the lock
                                        // stops re-entry. It sends +1 for a rightward swipe and -1
                                        // for a leftward one. A vertically dominant pan still
                                        // locks swipe mode but calls nothing.
                                        if (abs(accPan.x) > abs(accPan.y)) {
                                            onSwap(target.id, if (accPan.x > 0f) 1 else -1)
                                        }
                                    } else if (zoomMotion > touchSlop || rotationMotion > touchSlop) {
                                        // Once transform is locked, pan is ignored for the rest of
                                        // the gesture, so the element is not moved by two fingers.
                                        transformLocked = true
                                    }
                                }
                                if (transformLocked) {
                                    // Only this event's delta is applied to the target's current
                                    // scale and rotation. Deltas accumulated before the lock are
                                    // not sent. The changes compound only if curElements reflects
                                    // the previous onTransform by the next event.
                                    onTransform(target.id, target.scale * zoom, target.rotation + rotation)
                                }
                                // Consuming the moved changes keeps other pointer handlers from
                                // also reacting to the two-finger motion.
                                event.changes.forEach { if (it.positionChanged()) it.consume() }
                            } else if (!multiTouch) {
                                // total is the displacement of the first pressed pointer from the
                                // down point.
                                val change = pressed.first()
                                val total = change.position - downPos
                                // Past the slop, moved stays true. On empty canvas a moved gesture
                                // then ends with no callback at all.
                                if (!moved && total.getDistance() > touchSlop) {
                                    moved = true
                                    // 객체 위에서 시작한 한 손가락 드래그 → 객체 이동
                                    if (hitEl != null) {
                                        // Dragging an element selects it first, so the overlay
                                        // follows it.
                                        onSelect(hitEl.id)
                                        val isItem = hitEl.type == ElementType.ITEM
                                        val itemUri = if (isItem) photoUriOf(hitEl) else null
                                        val measured = if (!isItem) textSizes[hitEl.id] else null
                                        // Box size in px. Text and stickers use the cached 1x
                                        // measured size times scale. Otherwise the side is the
                                        // clamped base fraction of canvas width times scale.
                                        // Example: fraction 0.3, width 1000, scale 1.5 gives a
                                        // 450×450 box.
                                        val boxW = measured?.x?.times(hitEl.scale)
                                            ?: (collageBaseFraction(hitEl).coerceIn(0.1f, 1f) * canvasWpx * hitEl.scale)
                                        val boxH = measured?.y?.times(hitEl.scale) ?: boxW
                                        // The preview starts at the committed center, so a drag
                                        // released without further motion commits the same
                                        // position.
                                        dragAnchor = Offset(hitEl.cx, hitEl.cy)
                                        dragDeltaPx = Offset.Zero
                                        dragPreview = dragAnchor
                                        dragBox = Offset(boxW, boxH)
                                        dragBounds = itemUri?.let { alphaMaps[it]?.opaqueBounds }
                                        // dragId is assigned last because it switches rendering to
                                        // the preview and enables the update below.
                                        dragId = hitEl.id
                                    }
                                }
                                if (moved && dragId != null) {
                                    // The offset is measured from the down point, not from where
                                    // the slop was crossed, so the element keeps the same offset
                                    // to the finger as at touch.
                                    dragDeltaPx = total
                                    // Px deltas become normalized per axis. Example: anchor (0.5,
                                    // 0.5), canvas 1000×1500, delta (100, -150) gives (0.6, 0.4)
                                    // before clampToCanvas applies box size and opaque bounds.
                                    dragPreview = clampToCanvas(
                                        canvasWpx,
                                        canvasHpx,
                                        dragAnchor.x + dragDeltaPx.x / canvasWpx,
                                        dragAnchor.y + dragDeltaPx.y / canvasHpx,
                                        dragBox.x,
                                        dragBox.y,
                                        dragBounds,
                                    )
                                    change.consume()
                                }
                            }
                        }

                        // Copy the delegated state into a local so the null check smart-casts.
                        val draggedId = dragId
                        if (draggedId != null) {
                            // 드래그 확정: 미리보기 위치로 이동.
                            onMove(draggedId, dragPreview.x, dragPreview.y)
                            // Clearing dragId returns rendering to el.cx/cy and lets later
                            // gestures enter the two-finger path. dragAnchor and dragPreview are
                            // only read while dragId is set.
                            dragId = null
                            dragDeltaPx = Offset.Zero
                            dragBounds = null
                        } else if (!moved && !multiTouch) {
                            when {
                                // A hit wins over duration, so a long press on an element just
                                // selects it.
                                hitId != null -> onSelect(hitId)
                                // onAddAt gets the normalized x and y first, then the
                                // root-coordinate px.
                                upTime - downTime >= longPressTimeoutMs -> onAddAt(
                                    downPos.x / canvasWpx,
                                    downPos.y / canvasHpx,
                                    canvasOrigin.x + downPos.x,
                                    canvasOrigin.y + downPos.y,
                                )
                                else -> onClearSelection()
                            }
                        }
                    }
                },
        )

        // 객체 렌더 — zIndex 오름차순 (낮은 것이 뒤)
        curElements.sortedBy { it.zIndex }.forEach { el ->
            val isText = el.type == ElementType.TEXT
            val isSticker = el.type == ElementType.STICKER
            // An ITEM with no photo path is skipped entirely, with neither drawing nor overlay.
            val itemPhotoUri = if (el.type == ElementType.ITEM) photoUriOf(el) ?: return@forEach else null

            // Uses the same clamped base fraction times canvas width as the drag code, so the
            // clamp box matches the drawn size. Both sides derive from width, so the box is
            // square.
            val baseSizePx = collageBaseFraction(el).coerceIn(0.1f, 1f) * canvasWpx
            val baseSizeDp = with(density) { baseSizePx.toDp() }
            // 드래그 중이면 미리보기 위치, 아니면 element.cx/cy.
            val isDragging = dragId == el.id
            // The dragged element shows its uncommitted preview center.
            val currentCx = if (isDragging) dragPreview.x else el.cx
            val currentCy = if (isDragging) dragPreview.y else el.cy
            val scale = el.scale
            val rotation = el.rotation

            // TEXT 실측 크기(1x). 측정 전에는 정사각 baseSizePx.
            var textBox by remember(el.id) { mutableStateOf(Offset(baseSizePx, baseSizePx)) }
            // Only TEXT uses its measured box. Stickers and photos use the square base size.
            // Before the first measurement textBox is that square.
            val boxWpx = if (isText) textBox.x else baseSizePx
            val boxHpx = if (isText) textBox.y else baseSizePx
            // Places the 1x layout box so its center sits at (cx×W, cy×H). Example: cx 0.5, W
            // 1000, box 200 gives left 400. The graphics layer then scales and rotates around that
            // center.
            val boxLeftPx = currentCx * canvasWpx - boxWpx / 2f
            val boxTopPx = currentCy * canvasHpx - boxHpx / 2f

            // +100 while dragging lifts the element above its neighbours. Overlay parts use +200
            // and above so they stay on top.
            val elementModifier = Modifier
                .zIndex(el.zIndex + if (isDragging) 100f else 0f)
                .offset {
                    IntOffset(
                        boxLeftPx.roundToInt(),
                        boxTopPx.roundToInt(),
                    )
                }
                .graphicsLayer {
                    // Layer scaling leaves the layout size unchanged, so onSizeChanged reports the
                    // 1x size. That is why textSizes holds unscaled values that are multiplied by
                    // scale elsewhere.
                    scaleX = scale
                    scaleY = scale
                    rotationZ = rotation
                }

            if (isText) {
                // Blank text shows a placeholder. It is drawn on one line without wrapping and
                // with unbounded width, so the canvas width never constrains it.
                Text(
                    text = (el.text ?: "").ifBlank { "텍스트" },
                    modifier = elementModifier
                        .wrapContentSize(Alignment.Center, unbounded = true)
                        .onSizeChanged { size ->
                            val measured = Offset(size.width.toFloat(), size.height.toFloat())
                            // textBox drives this element's own layout. textSizes shares the size
                            // with hit testing and drag clamping.
                            textBox = measured
                            textSizes[el.id] = measured
                        },
                    color = Color(el.textColor ?: 0xFF222222),
                    fontSize = (el.textSizeSp ?: 28f).sp,
                    fontFamily = CollageFont.resolve(el.fontKey),
                    fontWeight = CollageFont.weightFor(el.fontKey),
                    softWrap = false,
                    maxLines = 1,
                )
            } else if (isSticker) {
                // The sticker is drawn at the same square base size as photos.
                StickerByKey(
                    el.stickerKey,
                    el.textColor,  // 스티커 색으로 재사용
                    elementModifier.size(baseSizeDp),
                )
            } else {
                // The photo is loaded from its local file path and fitted inside the square base
                // box.
                AsyncImage(
                    model = File(itemPhotoUri!!),
                    contentDescription = null,
                    modifier = elementModifier.size(baseSizeDp),
                    contentScale = ContentScale.Fit,
                )
            }

            // 선택 객체면 선택 박스 + 툴바 + 핸들.
            if (el.id == selectedId) {
                // The overlay receives the possibly previewed center, so it follows a drag,
                // together with the 1x box size.
                SelectionOverlay(
                    el = el,
                    isText = isText,
                    curCx = currentCx,
                    curCy = currentCy,
                    baseWpx = boxWpx,
                    baseHpx = boxHpx,
                    wPx = canvasWpx,
                    hPx = canvasHpx,
                    onTransform = onTransform,
                    onLayerUp = onLayerUp,
                    onLayerDown = onLayerDown,
                    onDelete = onDelete,
                    onEdit = onEdit,
                )
            }
        }
    }
}

/**
 * 선택 객체 오버레이.
 *  - 선택 박스(실선 1.5dp primary).
 *  - 박스 위(공간이 없으면 아래) 중앙 툴바: layer down/up, (TEXT 면) edit, delete.
 *  - 우하단 크기 핸들, 좌하단 회전 핸들.
 */
@Composable
private fun SelectionOverlay(
    el: CollageElement,
    isText: Boolean,
    curCx: Float,
    curCy: Float,
    baseWpx: Float,   // 1x 박스 너비
    baseHpx: Float,   // 1x 박스 높이
    wPx: Float,       // 캔버스 너비
    hPx: Float,       // 캔버스 높이
    onTransform: (String, Float, Float) -> Unit,
    onLayerUp: (String) -> Unit,
    onLayerDown: (String) -> Unit,
    onDelete: (String) -> Unit,
    onEdit: (String) -> Unit,
) {
    // The overlay parts are separate siblings placed in canvas px, each with its own offset and
    // zIndex above the element.
    val density = LocalDensity.current

    // 핸들 조작 중의 실시간 값.
    var transforming by remember(el.id) { mutableStateOf(false) }
    // Keyed on el.id, so live values reset when the selection moves to another element. The
    // handles overwrite them at each drag start.
    var liveScale by remember(el.id) { mutableStateOf(el.scale) }
    var liveRotation by remember(el.id) { mutableStateOf(el.rotation) }
    // The handles' gesture blocks outlive recompositions, so a drag starts from the latest values.
    val latest by rememberUpdatedState(el)

    // 선택 박스: 조작 중이면 실시간 scale 반영.
    val shownScale = if (transforming) liveScale else el.scale
    // While a handle is held, the outline uses liveScale. The outline is axis-aligned and does not
    // follow the element's rotation.
    val scaledW = baseWpx * shownScale
    val scaledH = shownScale * baseHpx
    val widthDp = with(density) { scaledW.toDp() }
    val heightDp = with(density) { scaledH.toDp() }
    val centerXpx = curCx * wPx
    val centerYpx = curCy * hPx
    // Top-left corner that centers the outline on the element center.
    val boxLeftPx = centerXpx - scaledW / 2f
    val boxTopPx = centerYpx - scaledH / 2f

    // 핸들 위치는 확정된 scale 기준.
    val committedScale = el.scale
    // Handles are positioned from el.scale, not from liveScale.
    val committedW = baseWpx * committedScale
    val committedH = baseHpx * committedScale
    val committedLeft = centerXpx - committedW / 2f
    val committedTop = centerYpx - committedH / 2f

    // +200 keeps the outline above the element even while it is lifted by +100 for a drag.
    Box(
        modifier = Modifier
            .zIndex(el.zIndex + 200f)
            .offset { IntOffset(boxLeftPx.roundToInt(), boxTopPx.roundToInt()) }
            .size(widthDp, heightDp)
            .border(1.5.dp, MaterialTheme.colorScheme.primary, ootdShapes.small),
    )

    // 툴바 — 박스 위쪽, 캔버스 위로 넘치면 박스 아래쪽.
    val toolbarHeightPx = with(density) { 40.dp.toPx() }
    val gapPx = with(density) { 8.dp.toPx() }
    // Example, at density 1: a box top of 30 px leaves 30 − 8 − 40 < 0, so the toolbar goes 8 px
    // below the box bottom instead.
    val toolbarTopPx = if (boxTopPx - gapPx - toolbarHeightPx >= 0f) {
        boxTopPx - gapPx - toolbarHeightPx
    } else {
        boxTopPx + scaledH + gapPx
    }
    // The x offset is 0 here, because the inner Surface offset does the horizontal centering.
    // Unbounded wrap lets the toolbar measure its natural width.
    Box(
        modifier = Modifier
            .zIndex(el.zIndex + 210f)
            .offset { IntOffset(0, toolbarTopPx.roundToInt()) }
            .wrapContentSize(Alignment.TopStart, unbounded = true),
    ) {
        // 툴바 너비를 측정해 박스 중앙에 맞추고 캔버스 안으로 제한한다.
        var toolbarWpx by remember { mutableStateOf(0f) }
        // In the first pass toolbarWpx is 0, so the toolbar is placed unclamped. After
        // onSizeChanged it recomposes centered and clamped. Example: center 1050, width 200,
        // canvas 1080 gives raw 950, clamped to 880.
        val rawLeftPx = centerXpx - toolbarWpx / 2f
        val clampedLeft = if (toolbarWpx > 0f) {
            // coerceAtLeast(0) keeps the range valid when the toolbar is wider than the canvas,
            // which pins it to 0.
            rawLeftPx.coerceIn(0f, (wPx - toolbarWpx).coerceAtLeast(0f))
        } else {
            rawLeftPx
        }
        Surface(
            modifier = Modifier
                .offset { IntOffset(clampedLeft.roundToInt(), 0) }
                .onSizeChanged { toolbarWpx = it.width.toFloat() },
            shape = ootdShapes.large,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 1.dp,
            shadowElevation = 4.dp,
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Layer down comes first, then layer up, edit and delete, in the same order as the
                // description above.
                ToolbarButton(
                    iconRes = R.drawable.ic_l_arrow_down_from_line,
                    desc = "한 칸 뒤로",
                    tint = MaterialTheme.colorScheme.onSurface,
                    onClick = { onLayerDown(el.id) },
                )
                ToolbarButton(
                    iconRes = R.drawable.ic_l_arrow_up_from_line,
                    desc = "한 칸 앞으로",
                    tint = MaterialTheme.colorScheme.onSurface,
                    onClick = { onLayerUp(el.id) },
                )
                // Only text elements get the edit button.
                if (isText) {
                    ToolbarButton(
                        iconRes = R.drawable.ic_l_pencil,
                        desc = "텍스트 편집",
                        tint = MaterialTheme.colorScheme.onSurface,
                        onClick = { onEdit(el.id) },
                    )
                }
                ToolbarButton(
                    iconRes = R.drawable.ic_l_trash_2,
                    desc = "삭제",
                    tint = MaterialTheme.colorScheme.onSurface,
                    onClick = { onDelete(el.id) },
                )
            }
        }
    }

    // Half the handle size in px centers each handle on its corner.
    val handleSize = 24.dp
    val handleHalfPx = with(density) { handleSize.toPx() } / 2f
    // The size handle sits on the bottom-right corner of the committed box and the rotation handle
    // on the bottom-left. Both share the same top.
    val sizeHandleLeftPx = committedLeft + committedW - handleHalfPx
    val rotHandleCenterXpx = committedLeft
    val rotHandleCenterYpx = committedTop + committedH
    val handleTopPx = rotHandleCenterYpx - handleHalfPx

    // 우하단 크기 핸들.
    Surface(
        modifier = Modifier
            .zIndex(el.zIndex + 220f)
            .offset {
                IntOffset(
                    sizeHandleLeftPx.roundToInt(),
                    handleTopPx.roundToInt(),
                )
            }
            .size(handleSize)
            .pointerInput(el.id, baseWpx, baseHpx, curCx, curCy) {
                // These vars live in the pointerInput coroutine, which restarts when id, box size
                // or center changes. Their initial values are replaced from latest at each drag
                // start.
                var startDist = 1f
                var startScale = el.scale
                var rotation = el.rotation
                var handleVec = Offset.Zero
                var lastScale = el.scale
                // detectDragGestures waits for touch slop before onDragStart. End and cancel both
                // clear transforming and resend the last value.
                detectDragGestures(
                    onDragStart = {
                        startScale = latest.scale
                        rotation = latest.rotation
                        // 중심 → 모서리 벡터
                        handleVec = Offset(baseWpx * latest.scale / 2f, baseHpx * latest.scale / 2f)
                        startDist = handleVec.getDistance()
                        lastScale = latest.scale
                        transforming = true
                        liveScale = latest.scale
                        liveRotation = latest.rotation
                    },
                    onDragEnd = {
                        transforming = false
                        onTransform(el.id, lastScale, rotation)
                    },
                    onDragCancel = {
                        transforming = false
                        onTransform(el.id, lastScale, rotation)
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        handleVec += dragAmount
                        if (startDist > 0f) {
                            // Scale follows the corner distance from the center. Example: 1x box
                            // 200×100 at scale 1 gives start vector (100, 50), ≈111.8. A drag of
                            // (+50, +25) gives ≈167.7, so scale 1.5.
                            lastScale = startScale * handleVec.getDistance() / startDist
                            liveScale = lastScale
                            // Sent on every move, so the element rescales live. Rotation stays at
                            // its drag-start value.
                            onTransform(el.id, lastScale, rotation)
                        }
                    },
                )
            },
        shape = CircleShape,
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 3.dp,
        border = BorderStroke(1.5.dp, MaterialTheme.colorScheme.primary),
    ) {}

    // 좌하단 회전 핸들.
    val rotHandleLeftPx = committedLeft - handleHalfPx
    // 중심 → 핸들 벡터, 드래그를 시작할 때의 최신 값.
    val rotHandleVec by rememberUpdatedState(Offset(rotHandleCenterXpx - centerXpx, rotHandleCenterYpx - centerYpx))
    // Rotation handle. Its vector runs from the element center to the committed bottom-left
    // corner.
    Surface(
        modifier = Modifier
            .zIndex(el.zIndex + 221f)
            .offset {
                IntOffset(
                    rotHandleLeftPx.roundToInt(),
                    handleTopPx.roundToInt(),
                )
            }
            .size(handleSize)
            .pointerInput(el.id, baseWpx, baseHpx, curCx, curCy) {
                // Same lifecycle as the size handle, with scale held fixed and rotation driven by
                // the angle.
                var startRotation = el.rotation
                var scale = el.scale
                var startAngle = 0f
                var handleVec = Offset.Zero
                var lastRotation = el.rotation
                // Rotation adds the change in the vector's angle. Example: vector (-100, 100) is
                // 135°. Dragging +100 in x makes it (0, 100), 90°, so rotation drops by 45°.
                detectDragGestures(
                    onDragStart = {
                        startRotation = latest.rotation
                        scale = latest.scale
                        // 중심 → 핸들 벡터의 각도(도)
                        handleVec = rotHandleVec
                        startAngle = atan2(handleVec.y, handleVec.x) * 180f / PI.toFloat()
                        lastRotation = latest.rotation
                        transforming = true
                        liveScale = latest.scale
                        liveRotation = latest.rotation
                    },
                    onDragEnd = {
                        transforming = false
                        onTransform(el.id, scale, lastRotation)
                    },
                    onDragCancel = {
                        transforming = false
                        onTransform(el.id, scale, lastRotation)
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        handleVec += dragAmount
                        val angle = atan2(handleVec.y, handleVec.x) * 180f / PI.toFloat()
                        lastRotation = startRotation + (angle - startAngle)
                        liveRotation = lastRotation
                        onTransform(el.id, scale, lastRotation)
                    },
                )
            },
        shape = CircleShape,
        color = Color.White,
        shadowElevation = 3.dp,
        border = BorderStroke(1.5.dp, MaterialTheme.colorScheme.primary),
    ) {}
}

/**
 * ToolbarButton is a 32 dp circular tap target with an 18 dp tinted icon. desc serves as the
 * accessibility label and as the pointerInput key.
 */
@Composable
private fun ToolbarButton(
    @androidx.annotation.DrawableRes iconRes: Int,
    desc: String,
    tint: Color,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .pointerInput(desc) {
                // A tap anywhere inside the clipped circle calls onClick.
                detectTapGestures(onTap = { onClick() })
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = desc,
            modifier = Modifier.size(18.dp),
            tint = tint,
        )
    }
}
