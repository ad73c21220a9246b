/*
 * Builds ViewModelProvider factories that read the application from the creation extras, cast it
 * to OotdApp, and pass either its repository or its whole container to the caller's create lambda.
 * The reified VM ties each initializer to the concrete ViewModel class.
 */
package com.velvedex.ootd.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.di.AppContainer

internal inline fun <reified VM : ViewModel> ootdFactory(
    crossinline create: (com.velvedex.ootd.data.OotdRepository) -> VM
): ViewModelProvider.Factory =
    viewModelFactory {
        initializer {
            // Throws an exception if the extras hold no OotdApp instance.
            val app = (this[APPLICATION_KEY] as OotdApp)
            create(app.container.repository)
        }
    }

/** Factory for ViewModels that take the whole [AppContainer]. */
internal inline fun <reified VM : ViewModel> containerFactory(
    crossinline create: (com.velvedex.ootd.di.AppContainer) -> VM
): ViewModelProvider.Factory =
    viewModelFactory {
        initializer {
            val app = (this[APPLICATION_KEY] as OotdApp)
            create(app.container)
        }
    }
