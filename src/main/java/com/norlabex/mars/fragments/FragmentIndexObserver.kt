/*
 * Wraps a lambda as an androidx LiveData Observer. LiveData calls onChanged with each new value
 * while the observer is registered and, when it is tied to a lifecycle owner, active. The value
 * goes straight to the callback with no filtering or transformation.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.Observer

/**
 * Forwards every change to [callback]; [index] only tells the registering sites apart.
 */
class FragmentIndexObserver<T>(
    private val index: Int,
    private val callback: (T) -> Unit
) : Observer<T> {
    /**
     * Nothing is done with data beyond handing it on, and no state changes between calls. The
     * callback therefore sees values in the order LiveData delivers them.
     */
    override fun onChanged(data: T) {
        // Cases 0 through 28 and else all make the identical call. For example, index 3 and index
        // 40 both cause one callback invocation with the same data.
        when (index) {
            0 -> {
                callback.invoke(data)
            }
            1 -> {
                callback.invoke(data)
            }
            2 -> {
                callback.invoke(data)
            }
            3 -> {
                callback.invoke(data)
            }
            4 -> {
                callback.invoke(data)
            }
            5 -> {
                callback.invoke(data)
            }
            6 -> {
                callback.invoke(data)
            }
            7 -> {
                callback.invoke(data)
            }
            8 -> {
                callback.invoke(data)
            }
            9 -> {
                callback.invoke(data)
            }
            10 -> {
                callback.invoke(data)
            }
            11 -> {
                callback.invoke(data)
            }
            12 -> {
                callback.invoke(data)
            }
            13 -> {
                callback.invoke(data)
            }
            14 -> {
                callback.invoke(data)
            }
            15 -> {
                callback.invoke(data)
            }
            16 -> {
                callback.invoke(data)
            }
            17 -> {
                callback.invoke(data)
            }
            18 -> {
                callback.invoke(data)
            }
            19 -> {
                callback.invoke(data)
            }
            20 -> {
                callback.invoke(data)
            }
            21 -> {
                callback.invoke(data)
            }
            22 -> {
                callback.invoke(data)
            }
            23 -> {
                callback.invoke(data)
            }
            24 -> {
                callback.invoke(data)
            }
            25 -> {
                callback.invoke(data)
            }
            26 -> {
                callback.invoke(data)
            }
            27 -> {
                callback.invoke(data)
            }
            28 -> {
                // Case 28 behaves like every other case, so adding or removing a numbered case
                // does not change what a caller receives.
                callback.invoke(data)
            }
            else -> callback.invoke(data)
        }
    }

}
