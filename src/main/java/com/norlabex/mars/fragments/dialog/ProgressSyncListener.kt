/*
 * Copies each new value from an EdittextValue onto the drum seek bar in the parent dialog's
 * binding.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class ProgressSyncListener(val parent: ControlPointDialog) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(newValue: Int) {
        // Throws if the parent's binding is null.
        parent.binding!!.drumLayout.sbDrum.progress = newValue
        parent.binding!!.drumLayout.sbDrum.progress = newValue
    }
}
