/*
 * Value-change listener that does nothing, used where a change needs no handling.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class NoOpValueListener : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(newValue: Int) {
        // No-op
    }
}
