package com.norlabex.mars.viewmodel

import androidx.lifecycle.Observer

/**
 * Observer that passes each LiveData value on to the callback, whatever the type.
 */
class ObserverDispatcher(
    private val type: Int,
    private val callback: (Any?) -> Unit
) : Observer<Any?> {

    /**
     * The value is passed on unchanged, including null; type is not read here.
     */
    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }
}
