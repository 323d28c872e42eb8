/*
 * Mirrors user drags of the seek bar into the profile setting screen, rounding to steps of 5
 * before updating the text field and drum speed.
 */
package com.norlabex.mars.fragments

import android.widget.SeekBar
import kotlin.math.roundToInt

class ProfileSettingSeekListener(val settingData: FragCreateProfileSettingData) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so updating the bar programmatically does not loop
        // back into the text field.
        if (fromUser) {
            // snap the progress to a multiple of 5
            val offsetValue = 5 * (progress.toFloat() / 5).roundToInt()
            // Progress 12 gives 2.4, rounded to 10; progress 13 gives 2.6, rounded to 15.
            settingData.binding!!.searchBar.valueEdit.setText(String.format("%d", offsetValue))
            settingData.setDrumSpeed(offsetValue)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Do nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Do nothing
    }
}
