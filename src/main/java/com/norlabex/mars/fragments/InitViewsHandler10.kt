package com.norlabex.mars.fragments

import com.norlabex.mars.Common
import com.norlabex.mars.beans.cofeebean.BeanFlavorType
import com.sandbox.smart.cn.R
import history.BeanHistoryRecord

/**
 * Shows the user's notes of the record (the view model's curveData): room temperature and
 * humidity, weight loss from raw to roasted beans, the analyzer's shell degree and the four flavor
 * levels. A null record changes nothing; a missing value shows as "-".
 */
class InitViewsHandler10(private val fragment: frag_history_detail) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val record = value as BeanHistoryRecord? ?: return
        val humidity = record.relativeHumidity?.toString() ?: "-"
        val room = record.roomTemperature
        fragment.roomTempHumidityView?.text = if (Common.d) {
            fragment.getString(R.string.value_format_celsius_percentage, room?.toString() ?: "-", humidity)
        } else {
            fragment.getString(
                R.string.value_format_fahrenheit_percentage,
                room?.let { Math.round(Common.a(it)).toString() } ?: "-",
                humidity
            )
        }
        // Loss in percent of the raw weight, e.g. 200 g raw and 170 g roasted give 15.0%.
        val raw = record.rawBeanWeight
        val roasted = record.roastBeanWeight
        fragment.lossWeightView?.text = if (raw != null && roasted != null && raw > 0) {
            fragment.getString(R.string.value_format_float_percentage, (raw - roasted) * 100.0 / raw)
        } else "-"
        fragment.beanDegreeView?.text = record.roastAnalyzer?.roastDegreeShell
            ?.let { fragment.getString(R.string.value_format_float_percentage, it) } ?: "-"
        val flavor = record.flavor
        fragment.setFlavorLevel(BeanFlavorType.Acid, flavor?.acid ?: 0)
        fragment.setFlavorLevel(BeanFlavorType.Aroma, flavor?.aroma ?: 0)
        fragment.setFlavorLevel(BeanFlavorType.Sweet, flavor?.sweet ?: 0)
        fragment.setFlavorLevel(BeanFlavorType.Body, flavor?.body ?: 0)
    }
}
