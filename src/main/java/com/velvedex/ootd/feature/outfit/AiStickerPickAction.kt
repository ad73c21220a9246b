/*
 * Binds one sticker key to the pick callback as a no-argument click handler.
 */
package com.velvedex.ootd.feature.outfit

private class AiStickerPickAction(
    private val onPick: (String) -> Unit,
    private val k: String,
) : () -> Unit {
    override fun invoke() {
        onPick(k)
    }
}
