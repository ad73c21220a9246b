/*
 * Installs a process-wide crash handler that appends each uncaught exception's timestamped stack
 * trace to crash.log, then forwards it to the previous handler.
 */
package com.velvedex.ootd.util

import android.content.Context
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

object CrashLogger {

    fun install(context: Context) {
        // Captured first so crashes still reach it; installing twice logs each crash twice.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        val logFile = File(context.filesDir, "crash.log")

        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val sw = StringWriter()
                throwable.printStackTrace(PrintWriter(sw))
                logFile.appendText("===== ${System.currentTimeMillis()} [${thread.name}] =====\n${sw}\n")
            }
            // Runs even if the write failed, since runCatching swallows that error.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
