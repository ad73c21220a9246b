/*
 * Fixed-argument callback: each invocation passes tab index 1 to onSelect.
 */
package com.velvedex.ootd.ui

internal class SelectTabIndex1(private val onSelect: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onSelect(1)
}
