package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.ElementType
import java.io.File
import kotlin.math.roundToInt

/**
 * 콜라주 렌더러 (READ-ONLY).
 *
 * 그리기 규약:
 *  - cx/cy 는 정규화 [0,1].
 *  - ITEM/STICKER: 정사각형 base = collageBaseFraction(0.1~1) * 캔버스W, graphicsLayer 로
 *    scale/rotation 을 시각 회전, 위치 = (cx*W − base/2, cy*H − base/2).
 *  - TEXT: 래핑 없는 한 줄 Text 를 onSizeChanged 로 실제 측정해 그 너비/높이로 중심 배치.
 *  - CollageElement.zIndex 오름차순으로 그림(큰 값이 위).
 *
 * 배경은 흰색으로 콜라주 판 영역을 채운다.
 *
 * fontScale: 본래 화면(dp) 폭 대 현재 콘텐츠 폭의 비(0.05~1)로 글자 크기를 낮춘다.
 */
@Composable
fun CollageView(
    elements: List<CollageElement>,
    photoUriOf: (CollageElement) -> String?,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // 본래 화면 폭(dp). fontScale 산출용 기준.
    val screenWdp = LocalConfiguration.current.screenWidthDp
    // Screen width in px, the reference for fontScale. For example, a 400dp screen at density 2.5
    // gives 1000px, so a 500px canvas gets fontScale 0.5 and 28sp text renders at 14sp.
    val screenWpx = with(density) { screenWdp.dp.toPx() }

    BoxWithConstraints(modifier.fillMaxSize().background(Color.White)) {
        val wPx = with(density) { maxWidth.toPx() }
        val hPx = with(density) { maxHeight.toPx() }

        // 본래 화면(dp) 폭 대 현재 콘텐츠 폭의 비로 글자 스케일(프리뷰에서 상대적으로 작게 표시).
        val fontScale = if (screenWpx > 0f) (wPx / screenWpx).coerceIn(0.05f, 1f) else 1f

        // sortedBy is stable, so elements with equal zIndex keep list order and the later one is
        // drawn on top.
        elements.sortedBy { it.zIndex }.forEach { el ->
            val uri = if (el.type == ElementType.ITEM) photoUriOf(el) ?: return@forEach else null
            // The fraction is clamped before scaling by canvas width, so 0.3 on a 1000px canvas
            // gives a 300px square.
            val base = collageBaseFraction(el).coerceIn(0.1f, 1f) * wPx
            val paintSize = with(density) { base.toDp() }

            // TEXT 실측 크기(첫 측정 전엔 base 로 폴백).
            var textMeasuredPx by remember(el.id) { mutableStateOf(Offset(base, base)) }

            // Until the first onSizeChanged, TEXT is centred as a base-sized square. The measured
            // size then triggers recomposition and re-centres it.
            val boxW = if (el.type == ElementType.TEXT) textMeasuredPx.x else base
            val boxH = if (el.type == ElementType.TEXT) textMeasuredPx.y else base

            // The top-left is computed from the centre. For example, cx 0.5 on 1000px with a 300px
            // box gives x = 350.
            val boxLeftPx = el.cx * wPx - boxW / 2f
            val boxTopPx = el.cy * hPx - boxH / 2f

            val elMod = Modifier
                .offset { IntOffset(boxLeftPx.roundToInt(), boxTopPx.roundToInt()) }
                .graphicsLayer {
                    scaleX = el.scale
                    scaleY = el.scale
                    rotationZ = el.rotation
                }

            when {
                el.type == ElementType.TEXT -> {
                    val t = el.text?.ifBlank { "텍스트" } ?: "텍스트"
                    val fontFam = CollageFont.resolve(el.fontKey)
                    val weight = CollageFont.weightFor(el.fontKey)
                    Text(
                        text = t,
                        color = Color(el.textColor ?: 0xFF222222),
                        fontSize = ((el.textSizeSp ?: 28f) * fontScale).sp,
                        fontWeight = weight,
                        fontFamily = fontFam,
                        softWrap = false,
                        maxLines = 1,
                        modifier = elMod.wrapContentSize(Alignment.Center, unbounded = true)
                            .onSizeChanged {
                                // This is the layout size, before the graphicsLayer scale and
                                // rotation, which matches the unscaled base used for other types.
                                textMeasuredPx = Offset(it.width.toFloat(), it.height.toFloat())
                            },
                    )
                }

                // The fallback branch needs uri, which is only non-null for ITEM.
                el.type == ElementType.STICKER ->
                    StickerByKey(el.stickerKey, el.textColor, elMod.size(paintSize))

                else -> AsyncImage(
                    model = File(requireNotNull(uri)),
                    contentDescription = null,
                    modifier = elMod.size(paintSize),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}
