package com.norlabex.mars

import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Process-wide handler of uncaught exceptions, installed by the services. It writes the stack
 * trace to the crash log folder ([Common.crashLogPath], preference "CRASHLOG_PATH" of MARS_PREF)
 * when one is set, then hands the exception to the handler that was installed before it.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {

    private val previous: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()?.takeIf { it !is CrashHandler }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        val trace = writer.toString()
        Log.e("CrashHandler", "uncaught in ${thread.name}: $trace")
        val folder = Common.crashLogPath
        if (!folder.isNullOrEmpty()) {
            try {
                val dir = File(folder)
                if (dir.isDirectory || dir.mkdirs()) {
                    val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
                    File(dir, "crash-$stamp.log").writeText("thread: ${thread.name}\n$trace")
                }
            } catch (e: Exception) {
                Log.e("CrashHandler", "crash log not written", e)
            }
        }
        previous?.uncaughtException(thread, throwable)
    }
}
