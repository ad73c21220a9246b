/*
 * Shows onboarding and, on start, records completion before moving to the main screen.
 */
package com.velvedex.ootd.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvedex.ootd.feature.onboarding.OnboardingScreen
import com.velvedex.ootd.util.Prefs

/** Onboarding destination. */
@Composable
fun AnimatedContentScope.OnboardingDestination(
    prefs: Prefs,
    nav: NavHostController,
    entry: NavBackStackEntry,
) {
    // popUpTo with inclusive removes onboarding from the back stack, so pressing back from main
    // cannot return here.
    OnboardingScreen(
        onStart = {
            prefs.onboardingDone = true
            nav.navigate("main") { popUpTo("onboarding") { inclusive = true } }
        },
    )
}
