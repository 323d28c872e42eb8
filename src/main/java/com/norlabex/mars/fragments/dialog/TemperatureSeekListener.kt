/*
 * Maps a user drag to a preheat temperature kept in Celsius and shows it in tempInput, passed
 * through Common.convertTemperature when isCelsius is false.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import com.norlabex.mars.Common
import kotlin.math.roundToInt

class TemperatureSeekListener(private val dialog: ControlSettingDialog) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Snap to steps of 5, starting at 120
            val value = (progress / 5f).roundToInt() * 5 + 120
            dialog.preheatHeat.temperature = value
            dialog.binding!!.footerPanel.tempInput.setText(if (Common.isCelsius) {
                String.format(
                        "%d", value
                )
            } else {
                String.format(
                        "%d", Common.convertTemperature(value).toInt()
                )
            })
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

}
