package com.norlabex.mars.repository.callback

import android.util.Log

/** Debug log of the repository callbacks. */
internal fun logd(message: String?) {
    Log.d("Repository", message ?: "null")
}
