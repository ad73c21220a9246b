/*
 * Draws one collage sticker: a nonzero Lottie resource is played through Lottie, and anything else
 * is drawn as a static drawable that may be tinted. StickerByKey resolves a string key against the
 * bundled stickers first and then against RemoteStickers, loading a remote match from its URL
 * through Coil. The caller's modifier alone sets the size in every branch.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * 스티커를 실제로 그린다. 움직이는 스티커(Lottie)는
 * [LottieAnimation]으로 재생하고, 정적 스티커는 PNG/벡터 [Image]를 그대로 쓴다.
 *
 * 크기는 호출부가 정하는 [modifier]로 들어온다.
 * [animate]가 false면 Lottie를 마지막 프레임에 멈춰 둔다.
 */
@Composable
fun StickerGraphic(
    sticker: CollageSticker,
    tintColor: Long? = null,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
) {
    // A resource id of 0 means the sticker has no Lottie asset, so it falls through to the static
    // drawable branch.
    if (sticker.lottieRes != 0) {
        // The composition is null while it is still loading, and LottieAnimation accepts that null
        // value.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(sticker.lottieRes))
        if (animate) {
            // 기본(isPlaying=true)은 내부에서 자동 재생·반복한다.
            LottieAnimation(
                composition = composition,
                modifier = modifier,
                iterations = LottieConstants.IterateForever,
            )
        } else {
            // 고정 프레임(마지막 프레임)으로 멈춘다.
            LottieAnimation(
                composition = composition,
                progress = { 1f },
                modifier = modifier,
            )
        }
    } else {
        Image(
            painter = painterResource(sticker.drawableRes),
            contentDescription = sticker.label,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            colorFilter = if (sticker.tintable) {
                // The caller's ARGB tint wins over the sticker's default color; for example,
                // 0xFFFF0000 paints the whole drawable opaque red.
                ColorFilter.tint(Color(tintColor ?: sticker.defaultColor))
            } else {
                // Non-tintable stickers keep their own colors and ignore tintColor.
                null
            },
        )
    }
}

/**
 * 번들·원격을 통틀어 **키로** 스티커를 그린다.
 * 해석 순서: 번들 → 원격. 둘 다 실패하면 아무것도 안 그린다.
 */
@Composable
fun StickerByKey(
    key: String?,
    tintColor: Long? = null,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
) {
    // If a key matches both a bundled and a remote sticker, the bundled one wins.
    val bundled = CollageSticker.fromKey(key)
    if (bundled != null) {
        StickerGraphic(sticker = bundled, tintColor = tintColor, modifier = modifier, animate = animate)
        return
    }
    // Remote stickers are never tinted or animated, so tintColor and animate have no effect here.
    val remote = RemoteStickers.byKey(key)
    if (remote != null) {
        AsyncImage(
            model = remote.url,
            contentDescription = key,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    }
}
