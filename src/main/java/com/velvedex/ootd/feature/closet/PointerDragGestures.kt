package com.velvedex.ootd.feature.closet

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * long-press 드래그 감지. 드래그 누적 오프셋은 [delta]에 누적되고, 각 이동마다
 * [onMove]로 전달된다; [onEnd]는 정상/취소 양쪽의 종료 상태를 처리한다.
 */
internal suspend fun PointerInputScope.pointerDragGestures(
    onStart: (Offset) -> Unit,
    delta: MutableState<Offset>,
    onEnd: () -> Unit,
    onMove: (Offset) -> Unit,
) {
    detectDragGesturesAfterLongPress(
        onDragStart = { offset ->
            delta.value = Offset.Zero
            onStart(offset)
        },
        onDragEnd = onEnd,
        onDragCancel = onEnd,
        onDrag = { change, dragAmount ->
            change.consume()
            delta.value += dragAmount
            onMove(delta.value)
        },
    )
}
