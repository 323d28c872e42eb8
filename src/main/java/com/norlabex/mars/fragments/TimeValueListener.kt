package com.norlabex.mars.fragments

import com.norlabex.mars.decorators.EdittextValue
import com.sandbox.smart.cn.R

/**
 * Keeps the time seek bar in step with typed values and forwards them to the fragment.
 */
class TimeValueListener(private val data: FragCreateProfileSettingData) :
    EdittextValue.OnValueChangedListener {
    override fun onValueChanged(value: Int) {
        // The thumb position is the value minus control_time_min, so typing the minimum puts it at
        // 0.
        data.binding!!.footerBar.tempSeekBar.progress =
            value - data.resources.getInteger(R.integer.control_time_min)
        data.setContinuousTime(value)
    }
}
