/*
 * Converts a user drag on the drum seek bar into a value snapped to steps of 5, shows it and
 * applies it as the drum speed.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import kotlin.math.roundToLong

class ControlValueSeekListener(val dialog: ControlSettingDialog) : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if(fromUser) {
            // snap the progress to steps of 5
            val value: Long = (progress / 5f).roundToLong()*5 + 0L
            dialog.binding!!.infoPanel.drumValue.setText("%1\$d".format(value))
            dialog.applyDrumSpeed(value.toInt())
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }
    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
