package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import kotlin.math.roundToLong

class RoastTimeDialogSeekListener(private val dialog: ControlPointDialog) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so a programmatic setProgress never rewrites the
        // input.
        if (fromUser) {
            // Progress is divided by 5, rounded by roundToLong and multiplied back by 5. Adding 0L
            // widens it to Long for %d.
            val result = (progress.toFloat() / 5).roundToLong() * 5 + 0L
            dialog.binding!!.heatPowerLayout.valueInput.setText(String.format("%1\$d", result))
        }

    }


    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
