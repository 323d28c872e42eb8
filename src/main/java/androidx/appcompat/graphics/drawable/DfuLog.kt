package androidx.appcompat.graphics.drawable

import android.util.Log

/**
 * The app's own log helper used by the DFU tasks (R8 placed it in this package; it is no part of
 * AppCompat).
 */
object DfuLog {

    /** Appends [value] to the message begun in [message] and logs it under the DFU tag "Realtek". */
    @JvmStatic
    fun appendAndLog(message: StringBuilder, value: Int) {
        Log.d("Realtek", message.append(value).toString())
    }
}
