/*
 * Collects a flow of messages and shows each one as a short toast on the given context.
 */
package com.velvedex.ootd.feature.closet

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class ClosetToastEmitter(private val context: Context) : FlowCollector<String> {
    override suspend fun emit(value: String) { Toast.makeText(context, value, Toast.LENGTH_SHORT).show() }
}
