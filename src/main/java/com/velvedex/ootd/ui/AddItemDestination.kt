package com.velvedex.ootd.ui

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.feature.additem.AddItemScreen

/**
 * Add/Edit item full-screen destination.
 *
 * [onGoOutfit] stores the IDs in the container's pendingAddItemIds and pops back.
 */
@Composable
fun AnimatedContentScope.AddItemDestination(
    nav: NavHostController,
    entry: NavBackStackEntry,
) {
    val context = LocalContext.current
    // Keyed on context, so the container is looked up again only when the context changes.
    val container = remember(context) { (context.applicationContext as OotdApp).container }
    // Both a toast and an outfit request close this screen. The IDs are passed through the
    // container, not the route, so main must read them after the pop.
    AddItemScreen(
        onBack = { nav.popBackStack() },
        onToast = { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            nav.popBackStack()
        },
        onGoOutfit = { ids ->
            container.pendingAddItemIds.value = ids
            nav.popBackStack()
        },
    )
}
