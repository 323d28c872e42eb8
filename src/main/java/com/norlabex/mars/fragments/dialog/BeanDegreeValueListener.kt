/*
 * Pushes an integer from an EdittextValue field onto a ControlPointDialog's seconds seek bar, then
 * passes it to updateTime.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class BeanDegreeValueListener(private val dialog: ControlPointDialog) :
    EdittextValue.OnValueChangedListener {
    override fun onValueChanged(value: Int) {
        dialog.binding!!.timeLayout.sbSeconds.setProgress(value)
        dialog.updateTime(value)
    }
}
