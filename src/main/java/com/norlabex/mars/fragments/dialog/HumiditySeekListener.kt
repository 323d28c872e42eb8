/*
 * Copies the humidity bar's position into the text field and the edited history whenever the user
 * drags it.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.SeekBar

class HumiditySeekListener(val dialog: BeanWeightDialog) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar?, i: Int, b: Boolean) {
        if(b){
            dialog.humidityValue.setText(i.toString())
            // This reads the bar's own progress, so it stores null when bar is null.
            dialog.editedHistory.relativeHumidity = bar?.progress
        }

    }
    override fun onStartTrackingTouch(bar: SeekBar?) {
    }
    override fun onStopTrackingTouch(bar: SeekBar?) {
    }

}
