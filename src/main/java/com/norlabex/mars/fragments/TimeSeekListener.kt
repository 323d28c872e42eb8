/*
 * Turns user drags on the time seek bar into a value in steps of 5 from 10, passes it to the
 * fragment and shows it in the footer input.
 */
package com.norlabex.mars.fragments

import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import kotlin.math.roundToInt

class TimeSeekListener(private val fragment: FragCreateProfileSettingData) :
    OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // For example, progress 13 gives 2.6, rounded to 3, so 10 + 15 = 25; progress 12 gives
            // 2.4, rounded to 2, so 20.
            val value = 10 + (progress.toFloat() / 5).roundToInt() * 5

            fragment.setContinuousTime(value)
            fragment.binding!!.footerBar.tempInput.setText(String.format("%d", value))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
