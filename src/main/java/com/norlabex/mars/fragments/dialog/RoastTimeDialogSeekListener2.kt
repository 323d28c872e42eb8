/*
 * Copies user-driven seek bar progress, snapped to a multiple of 5, into a ControlPointDialog's
 * fan input. Programmatic progress changes are ignored.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import kotlin.math.roundToLong

class RoastTimeDialogSeekListener2(private val dialog: ControlPointDialog) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Uses the same rounding as RoastTimeDialogSeekListener, but writes to the fan field.
            val result = (progress.toFloat() / 5).roundToLong() * 5 + 0L
            // Example: progress 12 gives 2.4, which rounds to 2, so "10" is written; progress 13
            // gives 2.6, which rounds to 3, so "15" is written.
            dialog.binding!!.fanLayout.edFan.setText(String.format("%1\$d", result))
        }

    }


    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
