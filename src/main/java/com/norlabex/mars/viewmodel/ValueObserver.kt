/*
 * Forwards each LiveData change to a ValueCallback. Both values of kind pass the new value through
 * unchanged, and the non-zero branch also reads SearchProfileViewModel.DEFAULT_VALUE.
 */
package com.norlabex.mars.viewmodel

import androidx.lifecycle.Observer
import callback.ValueCallback

class ValueObserver(private val kind: Int, private val callback: ValueCallback) :
    Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> callback.invoke(t)
            else -> {
                val state = SearchProfileViewModel.DEFAULT_VALUE
                callback.invoke(t)
            }
        }
    }
}
