/*
 * Records the user's server consent choice in the on-screen state first, then in the stored
 * preference.
 */
package com.velvedex.ootd.feature.settings

import androidx.compose.runtime.MutableState

import com.velvedex.ootd.util.Prefs

internal class ServerConsentListener(
    private val prefs: Prefs,
    private val serverConsent: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(consent: Boolean) {
        serverConsent.value = consent
        prefs.serverConsent = consent
    }
}
