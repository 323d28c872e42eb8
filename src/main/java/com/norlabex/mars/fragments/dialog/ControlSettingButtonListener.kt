/*
 * Forwards repeat-touch add and subtract events from the control-setting buttons to the matching
 * step method on the dialog. The button's view id is passed on unchanged, so each step method must
 * tell from that id whether to add or subtract. Any other id is ignored.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.RepeatTouchListener
import com.sandbox.smart.cn.R

internal class ControlSettingButtonListener(val dialog: ControlSettingDialog) :
    RepeatTouchListener.AddOrSubtractListener {
    override fun updateAddOrSubtract(i: Int) {
        when (i) {
            R.id.btn_less_drum -> dialog.stepDrumSpeed(i)
            R.id.btn_less_fan -> dialog.stepFanSpeed(i)
            R.id.btn_less_heatPower -> dialog.stepHeatPower(i)
            R.id.btn_less_seconds -> dialog.stepContinuousTime(i)
            R.id.btn_less_temp -> dialog.stepPreheatTemperature(i)
            R.id.btn_plus_drum -> dialog.stepDrumSpeed(i)
            R.id.btn_plus_fan -> dialog.stepFanSpeed(i)
            R.id.btn_plus_heatPower -> dialog.stepHeatPower(i)
            R.id.btn_plus_seconds -> dialog.stepContinuousTime(i)
            R.id.btn_plus_temp -> dialog.stepPreheatTemperature(i)
        }
    }
}
