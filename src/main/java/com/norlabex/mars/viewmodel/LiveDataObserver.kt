/*
 * Forwards every LiveData change to the given lambda; both mode branches make the identical call.
 */
package com.norlabex.mars.viewmodel

import androidx.lifecycle.Observer

class LiveDataObserver(
    val mode: Int,
    val callback: (Any?) -> Any?
) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        when(mode) {
            0 -> callback(o)
            else -> {
                callback(o)
            }
        }
    }
}
