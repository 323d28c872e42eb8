/*
 * Handles user drags on the profile seek bar. The progress is snapped to a multiple of 5 and
 * clamped by clampFanSpeed when tab 2 is selected, then stored with setHeatPower and copied into
 * the value input.
 */
package com.norlabex.mars.fragments

import android.widget.SeekBar
import kotlin.math.roundToInt

class CreateProfileSeekListener(private val fragment: FragCreateProfileSettingData) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Changes made in code are ignored, such as ProfileSettingValueListener setting progress,
        // so the bar and the text box don't keep updating each other.
        if (fromUser) {
            // Snap the progress to steps of 5
            val power = (progress.toFloat() / 5).roundToInt() * 5 + 0
            fragment.apply {
                val position = binding!!.progressBinding.tabLayout.selectedTabPosition
                val powerFinal = if (position == 2) {
                    clampFanSpeed(power)
                } else {
                    power
                }
                setHeatPower(powerFinal)
                binding!!.filterBar.valueInput.setText("%d".format(powerFinal))
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
