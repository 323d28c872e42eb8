/*
 * Takes a typed fan or heat value and moves the seek bar to match before applying it, the reverse
 * of the seek listener's path.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class ControlValueListener2(val dialog: ControlSettingDialog) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(value: Int) {
        var finalValue = value
        // Only the CRACK2 tab clamps; other tabs pass the typed value through as is.
        if(dialog.currentTab == ControlSettingDialog.tabPosition.CRACK2_POSITION){
            finalValue = dialog.clampHeatPower(finalValue)
            // Progress is stored relative to the minimum, so a value of 30 with a minimum of 20
            // sets progress 10.
            dialog.binding!!.fanSettingPanel.sbFan.progress = finalValue - dialog.minHeatPower
        }else{
            dialog.binding!!.fanSettingPanel.sbFan.progress = finalValue - dialog.minFanSpeed
        }
        dialog.applyFanSpeed(finalValue)
    }
}
