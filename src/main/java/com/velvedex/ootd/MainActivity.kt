/*
 * Hosts the app's Compose UI. It turns on edge-to-edge drawing before running the base activity
 * setup, then renders the navigation graph inside the app theme.
 */
package com.velvedex.ootd

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.velvedex.ootd.ui.AppNav
import com.velvedex.ootd.ui.theme.OotdTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent {
            OotdTheme {
                // Fills the whole window with the theme's background color behind every screen
                // that AppNav shows.
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    AppNav()
                }
            }
        }
    }
}
