/*
 * Observer that passes each emitted value, unchanged and possibly null, to the handler given at
 * construction. The when on kind has one branch per value from 0 to 25 plus an else branch, and
 * every branch makes the same call, so kind does not change what happens. When attached to
 * LiveData, onChanged runs on the main thread, so the handler must not block.
 */
package com.norlabex.mars

import androidx.lifecycle.Observer

class MultiFragmentObserver (val kind: Int
                                  , val handler: (Any?) -> Unit): Observer<Any?> {
    /**
     * Nothing is filtered or cast here, so the handler must do its own null check and type cast.
     */
    override fun onChanged(o: Any?) {
        when(kind){
            0 -> {
            handler.invoke(o)}

            1 -> {
            handler.invoke(o)}

            2 -> {
            handler.invoke(o)}

            3 -> {
            handler.invoke(o)}
            4 -> {
            handler.invoke(o)}
            5 -> {
            handler.invoke(o)}
            6 -> {
            handler.invoke(o)}

            7 -> {
            handler.invoke(o)}

            8 -> {
            handler.invoke(o)}
            9 -> {
            handler.invoke(o)}
            10 -> {
            handler.invoke(o)}
            11 -> {
            handler.invoke(o)}
            12 -> {
            handler.invoke(o)}

            13 -> {
            handler.invoke(o)}

            14 -> {
            handler.invoke(o)}

            15 -> {
            handler.invoke(o)}

            16 -> {
            handler.invoke(o)}

            17 -> {
            handler.invoke(o)}

            18 -> {
            handler.invoke(o)}

            19 -> {
            handler.invoke(o)}
            20 -> {
            handler.invoke(o)}
            21 -> {
            handler.invoke(o)}

            22 -> {
            handler.invoke(o)}

            23 -> {
            handler.invoke(o)}
            24 -> {
            handler.invoke(o)}
            25 -> {
            handler.invoke(o)}
            else -> {
            // Negative kinds and kinds above 25 end up here and are handled the same as the listed
            // ones.
            handler.invoke(o)}
        }
    }
}
