package com.google.android.material.sidesheet

import com.norlabex.mars.decorators.RepeatTouchRunnable

/**
 * The app's own main-thread task (R8 merged the lambdas into one class and placed it in this
 * package; it is no part of Material): kind selects what runs with value on target.
 */
class RepeatTickRunnable(val value: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            // One repeat tick of a held +/- button: the listener's callback steps the value of
            // the button whose id is value.
            1 -> (target as RepeatTouchRunnable).owner.callback.updateAddOrSubtract(value)
        }
    }
}
