package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import com.android.billingclient.api.b0_2

class RoastTimeDialogSeekListener2(private val dialog: ControlPointDialog) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so a programmatic setProgress never rewrites the
        // input.
        if (fromUser) {
            // Uses the same rounding as RoastTimeDialogSeekListener, but writes to the fan field.
            val result = b0_2.k(progress.toFloat() / 5) * 5 + 0L
            dialog.binding!!.fanLayout.edFan.setText(String.format("%1\$d", result))
        }

    }


    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
