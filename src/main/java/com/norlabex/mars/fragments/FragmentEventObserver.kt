/*
 * Adapts a Kotlin lambda into a LiveData Observer, so a fragment can register a plain function to
 * receive each value a LiveData emits.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.Observer

/**
 * Forwards every change to [callback]; [index] only tells the registering sites apart.
 */
class FragmentEventObserver<T>(
    private val index: Int,
    private val callback: (T) -> Unit
) : Observer<T> {
    /**
     * Each branch, the else branch included, makes the same single call. So every index value,
     * whether negative or above 21, passes data to callback once per change.
     */
    override fun onChanged(data: T) {
        // For example, index 4 and index 99 both invoke callback with the same data. Neither
        // reaches anything else.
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
            // Branch 20 has no braces but still makes exactly the same call.
            20 ->
                callback.invoke(data)

            21 ->{
                callback.invoke(data)
            }
            else ->{
                // Indices outside 0 through 21 land here with no different behaviour.
                callback.invoke(data)
            }
        }

    }

}
