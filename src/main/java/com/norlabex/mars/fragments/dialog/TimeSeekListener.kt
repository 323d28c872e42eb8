/*
 * Turns a user drag into a time value, shows it in timeValue and passes it to applyContinuousTime.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar

class TimeSeekListener(private val dialog: ControlSettingDialog) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!dialog.isAdded) return
        if (fromUser) {
            // Integer division floors: progress 14 gives 10 plus 10, so 20.
            val progressValue = progress / 5 * 5 + 10
            dialog.binding!!.progressPanel.timeValue.setText("%1\$d".format(progressValue))
            dialog.applyContinuousTime(progressValue)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

}
