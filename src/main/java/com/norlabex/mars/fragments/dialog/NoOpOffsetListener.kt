/*
 * Value-change listener that ignores every change, for fields needing no reaction.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class NoOpOffsetListener : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(newValue: Int) {
        // Do nothing
    }
}
