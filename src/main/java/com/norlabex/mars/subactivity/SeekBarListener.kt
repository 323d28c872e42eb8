/*
 * Turns user drags of the preheat seek bar into a temperature on a 5-degree grid starting at 120.
 * It stores that temperature in the activity and writes it, in the chosen display unit, into the
 * value field.
 */
package com.norlabex.mars.subactivity

import android.widget.SeekBar
import com.norlabex.mars.Common
import kotlin.math.roundToInt

class SeekBarListener(private val activity: EditProfileActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic progress changes, such as the tab listener's, are ignored, so they don't
        // write the temperature back.
        if (fromUser) {
            // Progress is snapped to the nearest multiple of 5, then offset. For example, 23 gives
            // 4.6, rounded to 5, so 25 and a temperature of 145; 22 gives 140.
            val temperature = 120 + (progress.toFloat() / 5).roundToInt() * 5
            activity.setPreHeatTemperature(temperature)
            // Common.a's result is truncated by toInt, not rounded.
            val displayValue = if (Common.d) temperature else Common.a(temperature).toInt()
            activity.binding.heatPowerPanel.valueInput.setText(String.format("%d", displayValue))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) { /* No action needed */ }

    override fun onStopTrackingTouch(seekBar: SeekBar) { /* No action needed */ }
}
