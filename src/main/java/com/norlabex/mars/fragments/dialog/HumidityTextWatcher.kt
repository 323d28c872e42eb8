/*
 * Validates typed relative humidity against the resource min and max, then either stores it and
 * syncs the bar or shows error styling.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextWatcher
import com.sandbox.smart.cn.R

class HumidityTextWatcher(val dialog: BeanWeightDialog) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        charSequence?.let { it1 ->
            if(i3 > 0){
                // Non-numeric text, such as a lone minus sign, returns without changing anything.
                val value = it1.toString().toIntOrNull() ?: return
                // Both bounds are inclusive and are read from integer resources on each keystroke.
                if(value >= dialog.resources.getInteger(R.integer.relative_humidity_min) && value <= dialog.resources.getInteger(
                        R.integer.relative_humidity_max)){
                    // Valid input is written to the edited history and the bar, and normal styling
                    // comes back.
                    dialog.editedHistory.relativeHumidity = it1.toString().toInt()
                    dialog.humidityBar.progress = it1.toString().toInt()
                    dialog.humidityValue.background = dialog.resources.getDrawable(R.drawable.status_edittext,null)
                    dialog.humidityValue.setTextColor(dialog.resources.getColor(R.color.edittext_text_selector, null))
                    dialog.finishButton.isEnabled = true
                }else{
                    // Out-of-range input shows error styling and keeps the finish button disabled
                    // until a valid value is typed.
                    dialog.humidityValue.background = dialog.resources.getDrawable(R.drawable.bg_edittext_input_error,null)
                    dialog.humidityValue.setTextColor(dialog.resources.getColor(R.color.new_york_pink,null))
                    dialog.finishButton.isEnabled = false
                }
            }
        }
    }
    override fun afterTextChanged(editable: Editable?) {
    }

}
