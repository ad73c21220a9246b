/*
 * Hosts the main tabbed screen as a navigation destination.
 */
package com.velvedex.ootd.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Main tab container destination. */
@Composable
fun AnimatedContentScope.MainDestination(
    nav: NavHostController,
    entry: NavBackStackEntry,
) {
    // The add action pushes the "additem" route, so popping it returns to this screen.
    MainScaffold(onAdd = { nav.navigate("additem") })
}
