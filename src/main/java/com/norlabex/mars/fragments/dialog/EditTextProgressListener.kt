/*
 * Copies each value from the edit text onto the fan seek bar's progress, with no range check here.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class EditTextProgressListener(val dialog: ControlPointDialog) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(progress: Int) {
        dialog.binding!!.fanLayout.sbFan.progress = progress
        dialog.binding!!.fanLayout.sbFan.progress = progress
    }

}
