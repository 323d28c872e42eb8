/*
 * Turns preheat seek bar drags into a temperature in steps of 5 starting at 120, stores it on the
 * view model and echoes it into the status bar input.
 */
package com.norlabex.mars.fragments

import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import com.norlabex.mars.Common
import kotlin.math.roundToInt

class TemperatureSeekListener(private val fragment: FragCreateProfileSettingData) :
    OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Ignoring progress changes not made by the user keeps programmatic setProgress calls from
        // writing back.
        if (fromUser) {
            // The progress is rounded to the nearest multiple of 5 and offset: progress 37 gives
            // 7.4, rounded to 7, so 120 + 35 = 155.
            val value = 120 + (progress.toFloat() / 5).roundToInt() * 5
            fragment.viewModel.preHeat.value?.temperature = value
            // Storage keeps the unconverted value, and only the displayed text goes through
            // convertTemperature when isCelsius is false. binding!! throws if the view is gone.
            fragment.binding!!.statusBar.valueInput.setText(
                String.format(
                    "%d",
                    if (Common.isCelsius) value else Common.convertTemperature(value).toInt()
                )
            )
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
