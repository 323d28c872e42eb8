/*
 * Keeps timeSeekBar in step with a typed value and passes the same value to applyContinuousTime.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class ControlValueListener(private val dialog: ControlSettingDialog) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(value: Int) {
        dialog.binding!!.progressPanel.timeSeekBar.progress = value
        dialog.applyContinuousTime(value)
    }
}
