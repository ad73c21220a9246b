/*
 * Turns a column count into its plain decimal label, so 3 becomes "3".
 */
package com.velvedex.ootd.feature.settings

internal object ColumnLabelFormatter : (Int) -> String {
    override fun invoke(value: Int): String = value.toString()
}
