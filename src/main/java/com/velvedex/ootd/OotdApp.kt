package com.velvedex.ootd

import android.app.Application
import com.velvedex.ootd.di.AppContainer
import com.velvedex.ootd.util.CrashLogger
import com.velvedex.ootd.util.ImageProcessor
import kotlinx.coroutines.launch

class OotdApp : Application() {

    // Manual dependency container.
    lateinit var container: AppContainer
        /**
         * Set once in onCreate. Reading it before then throws
         * UninitializedPropertyAccessException.
         */
        private set

    override fun onCreate() {
        super.onCreate()
        // Install the crash logger first so even a failure during startup below is
        // recorded.
        CrashLogger.install(this)
        // Must exist before the sweep below, which reads its scope and cutout queue.
        container = AppContainer(this)
        // Warm up the image processor early so its first real use is faster.
        ImageProcessor.warmUp()
        // Once-a-launch safety net: re-process anything still pending so an
        // interrupted cutout never permanently strands a captured photo.
        container.appScope.launch { container.cutoutQueue.sweepPending() }
    }
}
