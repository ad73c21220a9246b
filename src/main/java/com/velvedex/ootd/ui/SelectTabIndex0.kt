/*
 * Fixed-argument callback: each invocation passes tab index 0 to onSelect.
 */
package com.velvedex.ootd.ui

internal class SelectTabIndex0(private val onSelect: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onSelect(0)
}
