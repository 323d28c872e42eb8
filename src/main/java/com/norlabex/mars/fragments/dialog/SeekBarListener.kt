/*
 * Snaps user-made progress on the drum seek bar to the nearest multiple of 5 and writes it into
 * the drum value text; changes set by code are ignored.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import kotlin.math.roundToLong

class SeekBarListener(private val dialog: ControlPointDialog) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Example: progress 12 gives 2.4, which rounds to 2 and shows 10; progress 13 gives
            // 2.6, which rounds to 3 and shows 15.
            val progressValue = (progress.toFloat() / 5).roundToLong() * 5 + 0L
            dialog.binding!!.drumLayout.drumValue.run {
                setText(String.format("%1\$d", progressValue))
            }
        }
    }

    // Not used methods
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
