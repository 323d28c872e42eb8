/*
 * Formats a Celsius clear-notice temperature and writes it into a text view of the FragRoast it
 * was built with. It does nothing while no device model is set. R2 devices get the preheat-end
 * binding's view, and all other models get the event control's view.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceModel
import com.sandbox.smart.cn.R

class ObservableClearNoticeTextUpdater(private val roast: FragRoast) : Function1<Int, Unit> {
    override fun invoke(clearNoticeTempCelsius: Int) {
        if (roast.viewModel.deviceModel != null) {
            if (roast.viewModel.deviceModel == DeviceModel.R2) {
                // The unit string follows Common.CELSIUS, and only Fahrenheit mode converts the
                // value; toInt truncates, so 392.9 shows as 392.
                val temp = roast.resources.getString(
                        if (Common.CELSIUS) R.string.unit_temp_celsius
                        else R.string.unit_temp_fahrenheit
                ).format(if (Common.CELSIUS) clearNoticeTempCelsius
                else Common.celsiusToFahrenheit(clearNoticeTempCelsius).toInt())

                roast.preheatEndR2Binding!!.textView.text = temp
            } else {
                val temp = roast.resources.getString(
                        if (Common.CELSIUS) R.string.unit_temp_celsius
                        else R.string.unit_temp_fahrenheit
                ).format(if (Common.CELSIUS) clearNoticeTempCelsius
                else Common.celsiusToFahrenheit(clearNoticeTempCelsius).toInt())

                roast.eventControl!!.textView.text = temp
            }
        }
    }
}
