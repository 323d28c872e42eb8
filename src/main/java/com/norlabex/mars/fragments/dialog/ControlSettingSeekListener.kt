/*
 * Turns a user drag on the fan seek bar into a snapped value, shows it in the fan text field and
 * applies it through the dialog.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import kotlin.math.roundToLong

class ControlSettingSeekListener(val dialog: ControlSettingDialog) : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic progress changes are ignored, so setting the bar from code does not feed
        // back into the dialog.
        if(fromUser) {
            // snap the progress to steps of 5
            val value: Int = if (dialog.currentTab == ControlSettingDialog.tabPosition.CRACK2_POSITION) {
                // Progress is an offset from the tab's minimum: progress 12 becomes 12/5 = 2.4,
                // rounds to 2, gives 10, and then has minHeatPower added before clamping.
                dialog.clampHeatPower(((progress / 5f).roundToLong()*5 + dialog.minHeatPower).toInt())
            } else {
                ((progress / 5f).roundToLong()*5 + dialog.minFanSpeed).toInt()
            }
            dialog.binding!!.fanSettingPanel.edFan.setText("%1\$d".format(value))
            dialog.applyFanSpeed(value)
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }
    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
