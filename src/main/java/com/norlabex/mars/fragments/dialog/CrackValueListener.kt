/*
 * On the Crack2 detail only, copies the edHeatPower value into heatPowerValue and, for R1 or R2,
 * raises it above the changed value and writes it back to the field.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.decorators.EdittextValue

class CrackValueListener(val owner: EditPointDialog) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(progress: Int) {
        if (owner.detailType == DetailType.Crack2) {
            val value = owner.binding!!.edHeatPower.getValue()
            owner.heatPowerValue = value
            owner.deviceModel?.let {
                if (it == DeviceModel.R1) {
                    // R1 keeps heat power at least 25 above: progress 100 with 110 typed becomes
                    // 125, while 130 stays; R2 uses 50, and other or unknown models keep the typed
                    // value.
                    if (value <= progress + 25) {
                        owner.heatPowerValue = progress + 25
                    }
                    owner.binding!!.edHeatPower.setText(String.format("%d", owner.heatPowerValue));
                } else if (it == DeviceModel.R2) {
                    if (value <= progress + 50) {
                        owner.heatPowerValue = progress + 50
                    }
                    owner.binding!!.edHeatPower.setText(String.format("%d", owner.heatPowerValue));
                }
            }


        }
    }

}
