/*
 * Binds one fixed key to a pick callback as a no-argument action.
 */
package com.velvedex.ootd.feature.outfit

internal class PickKeyAction(private val onPick: (String) -> Unit, private val k: String) : () -> Unit {
    override fun invoke() = onPick(k)
}
