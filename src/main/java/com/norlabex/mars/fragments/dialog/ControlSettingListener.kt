/*
 * Sends a typed value to the power seek bar and to applyHeatPower; on the CRACK2_POSITION tab,
 * clampFanSpeed is applied first, and on other tabs the value is unchanged.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class ControlSettingListener(private val dialog: ControlSettingDialog) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(progress: Int) {
        val updatedProgress = if (dialog.currentTab == ControlSettingDialog.tabPosition.CRACK2_POSITION) {
            dialog.clampFanSpeed(progress)
        } else progress

        dialog.binding!!.actionButtons.powerSeekBar.progress = updatedProgress
        dialog.applyHeatPower(updatedProgress)
    }
}
