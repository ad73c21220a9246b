/*
 * Fixed-argument callback: each invocation passes tab index 2 to onSelect.
 */
package com.velvedex.ootd.ui

internal class SelectTabIndex2(private val onSelect: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onSelect(2)
}
