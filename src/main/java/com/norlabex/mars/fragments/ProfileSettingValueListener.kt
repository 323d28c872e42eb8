/*
 * Applies a value typed into the setting's input. The value is clamped by clampFanSpeed on tab 2,
 * stored with setHeatPower and copied to the seek bar, whose listener skips this change because it
 * isn't from the user.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.decorators.EdittextValue

class ProfileSettingValueListener(val fragment: FragCreateProfileSettingData) :
    EdittextValue.OnValueChangedListener {

    override fun onValueChanged(value: Int) {
        fragment.run {
            val filterPosition = binding!!.progressBinding.tabLayout.selectedTabPosition
            val filterValue = if (filterPosition == 2) {
                clampFanSpeed(value)
            } else {
                value
            }
            setHeatPower(filterValue)
            binding!!.filterBar.seekBar.progress = filterValue
        }
    }
}
