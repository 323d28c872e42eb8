package com.norlabex.mars.fragments

import androidx.lifecycle.Observer

/**
 * Observer that forwards every LiveData value, null included, to callback; index only tells the
 * registering sites apart.
 */
class IndexedCallbackObserver(
    val index: Int,
    val callback: (Any?) -> Unit
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }
}
