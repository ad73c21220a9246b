/*
 * Bundles the coroutine scope, work bitmap state, saving flag, callback and context so that a
 * no-argument click can call doSave with them; the saving itself is done by doSave.
 */
package com.velvedex.ootd.feature.closet

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SaveCutoutAction(
    private val scope: CoroutineScope,
    private val workState: MutableState<Bitmap?>,
    private val savingState: MutableState<Boolean>,
    private val onSave: (String) -> Unit,
    private val context: Context,
) : () -> Unit {
    override fun invoke() = doSave(
        scope = scope,
        work = workState,
        saving = savingState,
        onSave = onSave,
        ctx = context,
    )
}
