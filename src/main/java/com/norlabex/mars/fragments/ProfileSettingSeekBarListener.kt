/*
 * Turns user drags on the seek bar into a setting value snapped to steps of 5. The value is
 * written into the input field and passed to the fragment's setFanSpeed.
 */
package com.norlabex.mars.fragments

import android.widget.SeekBar
import kotlin.math.roundToInt

internal class ProfileSettingSeekBarListener(private val fragment: FragCreateProfileSettingData) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(mSeekBar: SeekBar, i: Int, b: Boolean) {
        // b is the fromUser flag, so progress set from code updates neither the field nor the fan
        // speed.
        if (b) {
            // Progress in steps of 5 above the selected tab's minimum
            var i2: Int =
                (if (fragment.binding!!.progressBinding.tabLayout.getSelectedTabPosition() == 2) fragment.heatMinLimit else fragment.crackMaxLimit) + (i.toFloat() / 5).roundToInt() * 5
            if (fragment.binding!!.progressBinding.tabLayout.getSelectedTabPosition() == 2) {
                i2 = fragment.clampHeatPower(i2)
            }
            fragment.binding!!.sortBar.valueInput.setText(
                String.format("%d", i2))
            fragment.setFanSpeed(i2)
        }
    }
    override fun onStartTrackingTouch(mSeekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(mSeekBar: SeekBar) {
    }
}
