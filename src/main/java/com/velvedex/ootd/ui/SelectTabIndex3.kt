/*
 * Fixed-argument callback: each invocation passes tab index 3 to onSelect.
 */
package com.velvedex.ootd.ui

internal class SelectTabIndex3(private val onSelect: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onSelect(3)
}
