/*
 * Shows each string from the collected flow as a short Android toast, using the given context.
 */
package com.velvedex.ootd.feature.calendar

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class CalendarToastEmitter(
    private val context: Context,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
