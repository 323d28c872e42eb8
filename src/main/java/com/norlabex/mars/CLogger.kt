package com.norlabex.mars

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The services' logger. CLogger(folder, level) sets the folder and lowest level of the log files
 * for the whole process (the services pass "EXTAPP_PATH/JavaLOG" from MARS_PREF); CLogger(tag)
 * is a logger for one tag. Each line goes to logcat and, when the folder can be written, to one
 * file a day in that folder.
 */
class CLogger(private val tag: String) {

    /** Sets the process-wide log folder and lowest level (0 debug, 1 info, 2 warning, 3 error). */
    constructor(folder: String, level: Int) : this("CLogger") {
        synchronized(CLogger::class.java) {
            logFolder = folder
            logLevel = level
        }
    }

    fun logDebug(message: String) {
        Log.d(tag, message)
        write(DEBUG, "D", message)
    }

    private fun write(level: Int, mark: String, message: String) {
        synchronized(CLogger::class.java) {
            val folder = logFolder
            if (level < logLevel || folder.isNullOrEmpty()) return
            try {
                val dir = File(folder)
                if (!dir.isDirectory && !dir.mkdirs()) return
                val now = Date()
                val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
                val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                File(dir, "$day.log").appendText("$time $mark/$tag: $message\n")
            } catch (e: Exception) {
                Log.w("CLogger", "log file not written: ${e.message}")
            }
        }
    }

    companion object {
        const val DEBUG = 0

        private var logFolder: String? = null
        private var logLevel = DEBUG
    }
}
