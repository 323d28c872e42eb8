/*
 * Reacts to a typed value by moving the sort bar's seek bar and setting the fan speed.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.decorators.EdittextValue

class ProfileSettingValueListener2(val settingData: FragCreateProfileSettingData) :
    EdittextValue.OnValueChangedListener {
    override fun onValueChanged(newValue: Int) {
        var tempValue = newValue
        // On tab 2 the value is clamped and offset by heatMinLimit; other tabs offset by
        // crackMaxLimit without clamping.
        val isHeatTemp = settingData.binding!!.progressBinding.tabLayout.selectedTabPosition == 2

        val minLimit = if (isHeatTemp) {
            tempValue = settingData.clampHeatPower(tempValue)
            settingData.heatMinLimit
        } else {
            settingData.crackMaxLimit
        }
        // For example, 130 with a limit of 100 sets progress 30.
        settingData.binding!!.sortBar.seekBar.progress = tempValue - minLimit

        settingData.setFanSpeed(tempValue)
    }
}
