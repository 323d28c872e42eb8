/*
 * Passes every change to callback unchanged; every index, including those above 5, takes the same
 * path, so index never changes behaviour.
 */
package com.norlabex.mars.fragments.dialog

import androidx.lifecycle.Observer

class LiveDataObserver(val index: Int, val callback: (t: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> callback(t)
            1 -> callback(t)
            2 -> callback(t)
            3 -> callback(t)
            4 -> callback(t)
            5 -> callback(t)
            else -> callback(t)
        }
    }

}
