/*
 * For the Crack2 detail type, lowers the edFanSpeed field of an EditPointDialog to a
 * model-specific offset below a changed value and keeps the result in minCrackValue. The field is
 * never raised.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.decorators.EdittextValue

class DeviceOffsetListener(val owner: EditPointDialog) : EdittextValue.OnValueChangedListener
{
    override fun onValueChanged(newVal: Int) {
        if (owner.detailType == DetailType.Crack2) {
            val b1 = owner.binding!!
            val existingValue = b1.edFanSpeed.getValue()

            owner.minCrackValue= existingValue
            val model1 = owner.deviceModel
            if (model1 == DeviceModel.R1)
            {
                // R1 subtracts 25 and R2 subtracts 50; with R1, a new value of 100 against a field
                // of 90 writes 75, while 130 gives 105, so 90 stays.
                val newMin=newVal-25
                if(newMin<=existingValue)
                {
                    owner.minCrackValue= newMin
                }
                owner.binding!!.edFanSpeed.setText(String.format("%d",owner.minCrackValue))
            } else if (model1 == DeviceModel.R2)
            {
                val newMin=newVal-50
                if(newMin<=existingValue)
                {
                    owner.minCrackValue= newMin
                }
                owner.binding!!.edFanSpeed.setText(String.format("%d",owner.minCrackValue))
            }
        }
    }
}
