/*
 * Observer that forwards each changed value to a callback. The stored type is matched, but every
 * branch, including else, passes the value on unchanged.
 */
package com.norlabex.mars.subactivity

import androidx.lifecycle.Observer

class ObserverDispatcher(private val type: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> callback.invoke(value)
            1 -> callback.invoke(value)
            2 -> callback.invoke(value)
            3 -> callback.invoke(value)
            4 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }
}
