/*
 * Wraps a callback as a LiveData observer with an integer index, forwarding every change to the
 * callback exactly as received.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.Observer

class SwitchCallbackObserver(
    val index: Int,
    val callback: (Any?) -> Unit
) : Observer<Any?> {

    /**
     * Branches 0 through 20 and the else branch all make the same call. The index, including
     * values above 20 or below 0, never changes the outcome, and nulls reach the callback
     * unfiltered, so the callback must handle them.
     */
    override fun onChanged(value: Any?) {
        when (index) {
            0  ->
                callback.invoke(value)
            1  ->
                callback.invoke(value)
            2  ->
                callback.invoke(value)
            3  ->
                callback.invoke(value)
            4  ->
                callback.invoke(value)
            5  ->
                callback.invoke(value)
            6  ->
                callback.invoke(value)
            7  ->
                callback.invoke(value)
            8  ->
                callback.invoke(value)
            9  ->
                callback.invoke(value)
            10 ->
                callback.invoke(value)
            11 ->
                callback.invoke(value)
            12 ->
                callback.invoke(value)
            13 ->
                callback.invoke(value)
            14 ->
                callback.invoke(value)
            15 ->
                callback.invoke(value)
            16 ->
                callback.invoke(value)
            17 ->
                callback.invoke(value)
            18 ->
                callback.invoke(value)
            19 ->
                callback.invoke(value)
            20 ->
                callback.invoke(value)
            else ->
                callback.invoke(value)
        }
    }
}
