/*
 * Copies an integer from an EdittextValue field onto the progress of a ControlPointDialog's heat
 * power seek bar.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class BeanWeightValueListener(private val dialog: ControlPointDialog) :
    EdittextValue.OnValueChangedListener {
    override fun onValueChanged(value: Int) {
        dialog.binding!!.heatPowerLayout.powerSeekBar.setProgress(value)
        dialog.binding!!.heatPowerLayout.powerSeekBar.setProgress(value)
    }
}
