/*
 * Turns user-driven seek bar progress into a seconds value for a ControlPointDialog. While the
 * dialog is attached, it also shows the time left in a 1200-second span once timeOffset and that
 * value are taken away.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar
import com.sandbox.smart.cn.R

class RoastTimeSeekListener(private val dialog: ControlPointDialog) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        if (fromUser) {
            // Integer division floors to a multiple of 5 before 10 is added: progress 0 gives 10,
            // 14 gives 20 and 15 gives 25.
            val modified =
                progress / 5 * 5 + 10
            dialog.binding!!.timeLayout.edSeconds.setText(String.format("%1\$d", modified))

            if (dialog.isAdded) {
                // Example: timeOffset 300 and modified 25 leave 875 seconds, shown as 14 minutes
                // 35 seconds. Kotlin's / and % truncate toward zero, so a negative remainder gives
                // negative parts.
                val reminder: Int =
                    (1200 - dialog.timeOffset - modified)
                val reminderMin = reminder / 60
                val reminderSec = reminder % 60
                dialog.binding!!.remainingTimeText.text = String.format(dialog.getString(R.string.remaining_time), reminderMin, reminderSec)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
