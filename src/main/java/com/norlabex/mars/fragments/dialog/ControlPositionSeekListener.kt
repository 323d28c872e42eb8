/*
 * Turns a user drag into a multiple of 5, clamps it through clampFanSpeed on the CRACK2_POSITION
 * tab, echoes it in valueInput and passes it to applyHeatPower; programmatic progress changes are
 * ignored.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import kotlin.math.roundToLong

class ControlPositionSeekListener(private val dialog: ControlSettingDialog) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, pos: Int, fromUser: Boolean) {
        if (fromUser) {
            // Rounds to the nearest step: 12 gives 2.4, so 10, while 13 gives 2.6, so 15.
            val progress = (pos / 5f).roundToLong() * 5L
            var fanValue: Int = progress.toInt()
            if (dialog.currentTab == ControlSettingDialog.tabPosition.CRACK2_POSITION) {
                fanValue = dialog.clampFanSpeed(fanValue)
            }
            dialog.binding!!.actionButtons.valueInput.setText("%1\$d".format(fanValue))
            dialog.applyHeatPower(fanValue)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
